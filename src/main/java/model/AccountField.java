/*
 * Holds one account attribute and, when it has options, one selected option, in seven string
 * fields. Most fields are reached through several setter and getter names (Field, ProfileField,
 * Option and short forms), and each of these names reads or writes the same slot. For example,
 * setProfileFieldName("Region") makes getFieldName, getLabel, getName, getAttributeName and
 * getAttName all return "Region".
 */
package model;

public class AccountField {

    /**
     * setAttName, setAttributeName, setProfileFieldName, setLabel and setName all overwrite this
     * one name; the last call wins.
     */
    private String attName;
    /**
     * Set by setId, setProfileFieldId or setFieldId and returned by getId, getFieldId and
     * getProfileFieldId.
     */
    private String id;
    /**
     * One slot shared by the option-flag and type accessors. getFieldOption, getFieldType,
     * getType, getProfileFieldOption and getIsOptions all return whatever setIsOptions,
     * setFieldType, setType or setProfileFieldOption stored last.
     */
    private String isOptions;
    /**
     * Written by setOpId, setOptionId and setProfileFieldValueId; read as getFieldValueId,
     * getOptionId, getProfileFieldValueId and getOpId.
     */
    private String optionId;
    /**
     * Holds the option's text. The Value, Label, Name, OpValue and ProfileFieldValue accessors all
     * read and write this one field.
     */
    private String optionValue;
    /**
     * status and weight each have one setter but three getters: the plain, Field and ProfileField
     * forms.
     */
    private String status;
    private String weight;

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public void setAttributeName(String attributeName) {
        this.attName = attributeName;
    }

    public String getFieldId() {
        return id;
    }

    public String getFieldName() {
        return attName;
    }

    public String getFieldOption() {
        return isOptions;
    }

    public String getFieldStatus() {
        return status;
    }

    public String getFieldType() {
        return isOptions;
    }

    public String getFieldValue() {
        return optionValue;
    }

    public String getFieldValueId() {
        return optionId;
    }

    public String getFieldWeight() {
        return weight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOptions(String isOptions) {
        this.isOptions = isOptions;
    }

    public String getLabel() {
        return attName;
    }

    public String getName() {
        return attName;
    }

    public void setOpId(String opId) {
        this.optionId = opId;
    }

    public void setOpValue(String opValue) {
        this.optionValue = opValue;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionLabel() {
        return optionValue;
    }

    public String getOptionName() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getProfileFieldId() {
        return id;
    }

    public void setProfileFieldId(String profileFieldId) {
        this.id = profileFieldId;
    }

    public String getProfileFieldName() {
        return attName;
    }

    public void setProfileFieldName(String profileFieldName) {
        this.attName = profileFieldName;
    }

    public String getProfileFieldOption() {
        return isOptions;
    }

    public void setProfileFieldOption(String profileFieldOption) {
        this.isOptions = profileFieldOption;
    }

    public String getProfileFieldStatus() {
        return status;
    }

    public String getProfileFieldValue() {
        return optionValue;
    }

    public void setProfileFieldValue(String profileFieldValue) {
        this.optionValue = profileFieldValue;
    }

    public String getProfileFieldValueId() {
        return optionId;
    }

    public void setProfileFieldValueId(String profileFieldValueId) {
        this.optionId = profileFieldValueId;
    }

    public String getProfileFieldWeight() {
        return weight;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return isOptions;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public String getAttributeName() {
        return attName;
    }

    public String getIsOptions() {
        return isOptions;
    }

    public String getStatus() {
        return status;
    }

    public String getWeight() {
        return weight;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public String getAttName() {
        return attName;
    }

    public String getOpId() {
        return optionId;
    }

    public String getOpValue() {
        return optionValue;
    }

    public void setFieldId(String fieldId) {
        this.id = fieldId;
    }

    public void setFieldType(String fieldType) {
        this.isOptions = fieldType;
    }

    public void setLabel(String label) {
        this.attName = label;
    }

    public void setName(String name) {
        this.attName = name;
    }

    public void setOptionLabel(String optionLabel) {
        this.optionValue = optionLabel;
    }

    public void setOptionName(String optionName) {
        this.optionValue = optionName;
    }

    public void setType(String type) {
        this.isOptions = type;
    }
}
