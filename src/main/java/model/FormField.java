package model;

public class FormField {

    private String data;
    private String entryId;
    private String fieldData;
    private int fieldId;
    private String fieldType;
    private String formId;
    private String hint;
    private int id;
    private boolean multiple;
    private String options;
    private String order;
    private String question;
    private int questionId;
    private int recordId;
    private int required;
    private int sid;
    private String timestamp;
    private String typeEntry;
    private String value;

    public void setData(String data) {
        this.data = data;
    }

    public String getEntryId() {
        return entryId;
    }

    public String getFieldData() {
        return fieldData;
    }

    public void setFieldData(String fieldData) {
        this.fieldData = fieldData;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getHint() {
        return hint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKind() {
        return fieldType;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public String getOptions() {
        return options;
    }

    public String getOrder() {
        return order;
    }

    public String getPath() {
        return fieldData;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getRequired() {
        return required;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return fieldType;
    }

    public void setTypeEntry(String typeEntry) {
        this.typeEntry = typeEntry;
    }

    public String getValue() {
        return value;
    }
}
