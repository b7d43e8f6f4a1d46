/*
 * Holds one attribute value with its code, status and text. The getters use different names than
 * the setters: getCid reads eaid, getPid reads id and getCodeName reads code.
 */
package model;

public class AttributeValue {

    private String code;
    private String eaid;
    private String id;
    private String status;
    private String value;

    public String getCid() {
        return eaid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeName() {
        return code;
    }

    public void setEaid(String eaid) {
        this.eaid = eaid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
