/*
 * Holds one stored value of an account attribute, linking an account and a field to either free
 * text or a chosen option, plus a sync status. Alias setters route several input names into fewer
 * fields, and some names cross over. setFieldValue writes textValue and setProfileFieldValue
 * writes value. setFieldValueId writes optionValue, while setProfileFieldValueId and setValueId
 * write optionId. A caller must therefore read with the getter that matches the setter it used.
 */
package model;

public class AccountFieldValue {

    /**
     * Filled by setId and setRecordId; no setter named setAccountId exists, and getAccountId reads
     * the result.
     */
    private String accountId;
    /**
     * The attribute, eaid, eaoid, entity and lead fields each have one setter and one getter, with
     * no aliasing.
     */
    private String attributeId;
    private String attributeOptionId;
    private String attributeValue;
    private String eaid;
    private String eaoid;
    private String entityId;
    /**
     * getFieldId and getProfileFieldId return the same value, set by either setFieldId or
     * setProfileFieldId.
     */
    private String fieldId;
    /**
     * setGuid, setFieldGuid and setProfileFieldGuid all write this one field, which getGuid reads.
     */
    private String guid;
    private String leadGuid;
    /**
     * Read by getOptionId and getValueId; written by setOptionId, setValueId and
     * setProfileFieldValueId.
     */
    private String optionId;
    private String optionValue;
    private String status;
    /**
     * Kept apart from status; each of the two has its own accessors.
     */
    private String syncStatus;
    /**
     * Written by setTextValue and setFieldValue. The value field below is a separate slot fed by
     * setValue and setProfileFieldValue.
     */
    private String textValue;
    private String value;

    public String getAccountId() {
        return accountId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setAttributeOptionId(String attributeOptionId) {
        this.attributeOptionId = attributeOptionId;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setEaid(String eaid) {
        this.eaid = eaid;
    }

    public void setEaoid(String eaoid) {
        this.eaoid = eaoid;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setFieldGuid(String fieldGuid) {
        this.guid = fieldGuid;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldValue(String fieldValue) {
        this.textValue = fieldValue;
    }

    public void setFieldValueId(String fieldValueId) {
        this.optionValue = fieldValueId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(String id) {
        this.accountId = id;
    }

    public void setLeadGuid(String leadGuid) {
        this.leadGuid = leadGuid;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public void setProfileFieldGuid(String profileFieldGuid) {
        this.guid = profileFieldGuid;
    }

    public String getProfileFieldId() {
        return fieldId;
    }

    public void setProfileFieldId(String profileFieldId) {
        this.fieldId = profileFieldId;
    }

    public void setProfileFieldValue(String profileFieldValue) {
        this.value = profileFieldValue;
    }

    public void setProfileFieldValueId(String profileFieldValueId) {
        this.optionId = profileFieldValueId;
    }

    public void setRecordId(String recordId) {
        this.accountId = recordId;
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

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueId() {
        return optionId;
    }

    public void setValueId(String valueId) {
        this.optionId = valueId;
    }

    public String getAttributeId() {
        return attributeId;
    }

    public String getAttributeOptionId() {
        return attributeOptionId;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getLeadGuid() {
        return leadGuid;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public String getEaid() {
        return eaid;
    }

    public String getEaoid() {
        return eaoid;
    }

    public String getSyncStatus() {
        return syncStatus;
    }
}
