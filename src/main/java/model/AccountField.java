package model;

public class AccountField {

    private String attName;
    private String attributeName;
    private String fieldId;
    private String fieldName;
    private String fieldOption;
    private String fieldStatus;
    private String fieldType;
    private String fieldValue;
    private String fieldValueId;
    private String fieldWeight;
    private String id;
    private String isOptions;
    private String label;
    private String name;
    private String opId;
    private String opValue;
    private String optionId;
    private String optionLabel;
    private String optionName;
    private String optionValue;
    private String profileFieldId;
    private String profileFieldName;
    private String profileFieldOption;
    private String profileFieldStatus;
    private String profileFieldValue;
    private String profileFieldValueId;
    private String profileFieldWeight;
    private String status;
    private String type;
    private String weight;

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldOption() {
        return fieldOption;
    }

    public String getFieldStatus() {
        return fieldStatus;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public String getFieldValueId() {
        return fieldValueId;
    }

    public String getFieldWeight() {
        return fieldWeight;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOptions(String isOptions) {
        this.isOptions = isOptions;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public void setOpId(String opId) {
        this.opId = opId;
    }

    public void setOpValue(String opValue) {
        this.opValue = opValue;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public String getOptionLabel() {
        return optionLabel;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

    public String getProfileFieldId() {
        return profileFieldId;
    }

    public void setProfileFieldId(String profileFieldId) {
        this.profileFieldId = profileFieldId;
    }

    public String getProfileFieldName() {
        return profileFieldName;
    }

    public void setProfileFieldName(String profileFieldName) {
        this.profileFieldName = profileFieldName;
    }

    public String getProfileFieldOption() {
        return profileFieldOption;
    }

    public void setProfileFieldOption(String profileFieldOption) {
        this.profileFieldOption = profileFieldOption;
    }

    public String getProfileFieldStatus() {
        return profileFieldStatus;
    }

    public String getProfileFieldValue() {
        return profileFieldValue;
    }

    public void setProfileFieldValue(String profileFieldValue) {
        this.profileFieldValue = profileFieldValue;
    }

    public String getProfileFieldValueId() {
        return profileFieldValueId;
    }

    public void setProfileFieldValueId(String profileFieldValueId) {
        this.profileFieldValueId = profileFieldValueId;
    }

    public String getProfileFieldWeight() {
        return profileFieldWeight;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public String getAttributeName() {
        return attributeName;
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
        return opId;
    }

    public String getOpValue() {
        return opValue;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptionLabel(String optionLabel) {
        this.optionLabel = optionLabel;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setType(String type) {
        this.type = type;
    }
}
