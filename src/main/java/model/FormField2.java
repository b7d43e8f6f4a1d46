package model;

public class FormField2 {

    private boolean asList;
    private int attachmentFlag;
    private int cameraType;
    private int cid;
    private String content;
    private String defaultValue;
    private boolean dropdown;
    private int fieldId;
    private String fieldName;
    private String fieldType;
    private int formId;
    private String hint;
    private int id;
    private Boolean isAsList;
    private Boolean isMultipleSelectionAllowed;
    private String label;
    private String mandatory;
    private int mandatoryField;
    private int mediaKind;
    private boolean multiSelect;
    private boolean multiple;
    private String name;
    private int nodeId;
    private String options;
    private String order;
    private String parentId;
    private String position;
    private int privateFlag;
    private int privateValue;
    private String question;
    private int required;
    private boolean single;
    private boolean singleSelect;
    private String title;
    private String type;
    private String validation;
    private String value;
    private int weight;

    public void setAsList(boolean asList) {
        this.asList = asList;
    }

    public int getAttachmentFlag() {
        return attachmentFlag;
    }

    public int getCameraType() {
        return cameraType;
    }

    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getContent() {
        return content;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isDropdown() {
        return dropdown;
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
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Boolean getIsAsList() {
        return isAsList;
    }

    public void setIsAsList(Boolean isAsList) {
        this.isAsList = isAsList;
    }

    public Boolean getIsMultipleSelectionAllowed() {
        return isMultipleSelectionAllowed;
    }

    public void setIsMultipleSelectionAllowed(Boolean isMultipleSelectionAllowed) {
        this.isMultipleSelectionAllowed = isMultipleSelectionAllowed;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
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
        return mediaKind;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
        this.privateFlag = privateFlag;
    }

    public void setPrivate(int privateValue) {
        this.privateValue = privateValue;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(int required) {
        this.required = required;
    }

    public boolean isSingle() {
        return single;
    }

    public boolean isSingleSelect() {
        return singleSelect;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValidation() {
        return validation;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
