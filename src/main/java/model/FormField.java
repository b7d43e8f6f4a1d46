/*
 * Extends FormRecord with one question's data: its id, type, hint, options, order, required flag
 * and entered value. The value lives in fieldData, which setData and setFieldData write and which
 * getFieldData and getValue read. fieldId is likewise shared: getFieldId, getId, getQuestionId and
 * the overridden getQuestionIndex each return the same number.
 */
package model;

public class FormField extends FormRecord {

    private String fieldData;
    private int fieldId;
    private String fieldType;
    private String hint;
    private boolean multiple;
    private String options;
    private String order;
    private String question;
    private int required;
    private int sid;

    public void setData(String data) {
        this.fieldData = data;
    }

    /**
     * Turns the int sid into a string, so an unset sid yields "0" rather than null, since int
     * fields default to zero.
     */
    public String getEntryId() {
        return String.valueOf(sid);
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

    /**
     * Callers that hold this object as a FormRecord get fieldId here, the same number as
     * getFieldId.
     */
    @Override
    public int getQuestionIndex() {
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
        return fieldType;
    }

    public void setFormId(String formId) {
        this.fieldType = formId;
    }

    public String getHint() {
        return hint;
    }

    public int getId() {
        return fieldId;
    }

    public void setId(int id) {
        this.fieldId = id;
    }

    /**
     * getKind, getType and getFieldType all return the same fieldType string.
     */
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
        return fieldId;
    }

    public void setRecordId(int recordId) {
        this.fieldId = recordId;
    }

    public int getRequired() {
        return required;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setTimestamp(String timestamp) {
        this.fieldData = timestamp;
    }

    public String getType() {
        return fieldType;
    }

    /**
     * Another writer of fieldType alongside setFieldType; the later call wins.
     */
    public void setTypeEntry(String typeEntry) {
        this.fieldType = typeEntry;
    }

    public String getValue() {
        return fieldData;
    }
}
