package model;

public class BranchItem {

    private int cid;
    private int fieldId;
    private int formId;
    private int formNodeId;
    private String key;
    private String keyId;
    private String label;
    private int nodeId;
    private int parentId;
    private String targetId;
    private String value;

    public void setCid(int cid) {
        this.cid = cid;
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
        return formNodeId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getFormId() {
        return formId;
    }

    public int getCid() {
        return cid;
    }
}
