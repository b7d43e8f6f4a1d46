/*
 * Holds one branch entry with a label, a key, a target id and two int ids. Each field can be
 * reached under several names: fieldId through the cid, field id and parent id accessors; formId
 * through the form id, form node id and node id accessors; key through key and keyId; and label
 * through label and value. Setting any alias changes every reading of that field; for example,
 * setNodeId(5) makes both getFormId and getFormNodeId return 5.
 */
package model;

public class BranchItem {

    private int fieldId;
    private int formId;
    private String key;
    private String label;
    private String targetId;

    public void setCid(int cid) {
        this.fieldId = cid;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public int getFormNodeId() {
        return formId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyId() {
        return key;
    }

    public void setKeyId(String keyId) {
        this.key = keyId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNodeId(int nodeId) {
        this.formId = nodeId;
    }

    public int getParentId() {
        return fieldId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getValue() {
        return label;
    }

    public void setValue(String value) {
        this.label = value;
    }

    public int getFormId() {
        return formId;
    }

    public int getCid() {
        return fieldId;
    }
}
