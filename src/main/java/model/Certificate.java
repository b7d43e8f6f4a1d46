/*
 * Holds a certificate record for a module: the module id and name, the certificate image and URL,
 * and the completion date and time. completedDate and completedTime are separate strings with
 * their own setters, so setting one leaves the other unchanged, and nothing here splits or
 * combines a timestamp.
 */
package model;

public class Certificate {

    private String certImage;
    private String completedDate;
    private String completedTime;
    private String mid;
    private String moduleName;
    private String url;

    public String getCertImage() {
        return certImage;
    }

    public void setCertImage(String certImage) {
        this.certImage = certImage;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public void setCompletedTime(String completedTime) {
        this.completedTime = completedTime;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
