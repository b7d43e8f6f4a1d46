/*
 * Holds one form field's definition as a plain mutable bean with no validation, where many
 * accessor names map onto a smaller set of fields. Aliases share storage, so the last setter
 * called on any alias wins: setHint("Enter name") followed by setValue("x") leaves getHint(),
 * getContent() and getDefaultValue() all returning "x". In the same way, setPrivateFlag and
 * setCameraType write the same int, and setLabel, setName and setQuestion overwrite one another
 * through fieldName. Changing the backing field of one accessor therefore changes the value that
 * every other alias reports.
 */
package model;

public class FormField2 implements FieldDefinition {

    /**
     * Backs setAsList, setIsAsList, getIsAsList, isDropdown, isSingle and isSingleSelect, and
     * starts false on a new instance.
     */
    private boolean asList;
    /**
     * One int read as camera type, attachment flag and media kind, and written by setCameraType,
     * setPrivateFlag and setPrivate, so setting a private flag changes what getCameraType returns.
     */
    private int cameraType;
    /**
     * Shared by the default value, content, hint and value accessors.
     */
    private String defaultValue;
    /**
     * Written by setCid, setFieldId and setId, and read by getFieldId and getId.
     */
    private int fieldId;
    /**
     * Read as field name, label, name, question and title, and written by setFieldName, setLabel,
     * setName and setQuestion.
     */
    private String fieldName;
    private String fieldType;
    /**
     * A string kept apart from the int mandatoryField, so setMandatory does not change what
     * getRequired or getMandatoryField return.
     */
    private String mandatory;
    private int mandatoryField;
    /**
     * Read by isMultiple, isMultiSelect and getIsMultipleSelectionAllowed.
     */
    private boolean multiple;
    /**
     * Also exposed as the form id through getFormId and setFormId.
     */
    private int nodeId;
    private String options;
    private String order;
    private String parentId;
    private String position;
    private String validation;
    private int weight;

    public void setAsList(boolean asList) {
        this.asList = asList;
    }

    public int getAttachmentFlag() {
        return cameraType;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setCid(int cid) {
        this.fieldId = cid;
    }

    public String getContent() {
        return defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isDropdown() {
        return asList;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getFormId() {
        return nodeId;
    }

    public void setFormId(int formId) {
        this.nodeId = formId;
    }

    public String getHint() {
        return defaultValue;
    }

    public void setHint(String hint) {
        this.defaultValue = hint;
    }

    public int getId() {
        return fieldId;
    }

    public void setId(int id) {
        this.fieldId = id;
    }

    /**
     * Autoboxes the primitive field, so it never returns null.
     */
    public Boolean getIsAsList() {
        return asList;
    }

    /**
     * Unboxes the argument into a primitive field, so passing null throws NullPointerException.
     */
    public void setIsAsList(Boolean isAsList) {
        this.asList = isAsList;
    }

    public Boolean getIsMultipleSelectionAllowed() {
        return multiple;
    }

    /**
     * Unboxes the argument in the same way as setIsAsList, so a null argument throws
     * NullPointerException.
     */
    public void setIsMultipleSelectionAllowed(Boolean isMultipleSelectionAllowed) {
        this.multiple = isMultipleSelectionAllowed;
    }

    public String getLabel() {
        return fieldName;
    }

    public void setLabel(String label) {
        this.fieldName = label;
    }

    public String getMandatory() {
        return mandatory;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }

    public int getMandatoryField() {
        return mandatoryField;
    }

    public void setMandatoryField(int mandatoryField) {
        this.mandatoryField = mandatoryField;
    }

    public int getMediaKind() {
        return cameraType;
    }

    public boolean isMultiSelect() {
        return multiple;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getName() {
        return fieldName;
    }

    public void setName(String name) {
        this.fieldName = name;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrivateFlag(int privateFlag) {
        this.cameraType = privateFlag;
    }

    public void setPrivate(int privateValue) {
        this.cameraType = privateValue;
    }

    public String getQuestion() {
        return fieldName;
    }

    public void setQuestion(String question) {
        this.fieldName = question;
    }

    /**
     * Shares mandatoryField with getMandatoryField and setMandatoryField.
     */
    public int getRequired() {
        return mandatoryField;
    }

    public void setRequired(int required) {
        this.mandatoryField = required;
    }

    public boolean isSingle() {
        return asList;
    }

    public boolean isSingleSelect() {
        return asList;
    }

    public String getTitle() {
        return fieldName;
    }

    public String getType() {
        return fieldType;
    }

    public void setType(String type) {
        this.fieldType = type;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public void setValue(String value) {
        this.defaultValue = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
