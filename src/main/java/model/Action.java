package model;

public class Action {

    private String actionCreated;
    private String actionDesc;
    private String actionGuid;
    private int actionId;
    private String actionName;
    private String actionSetValue;
    private String actionText;
    private int actionType;
    private String actionValue;
    private String created;
    private String createdAt;
    private String createdOn;
    private String description;
    private String isReminder;
    private String leadGuid;
    private String leadId;
    private String name;
    private int type;
    private String value;

    public String getActionCreated() {
        return actionCreated;
    }

    public void setActionCreated(String actionCreated) {
        this.actionCreated = actionCreated;
    }

    public String getActionDesc() {
        return actionDesc;
    }

    public void setActionDesc(String actionDesc) {
        this.actionDesc = actionDesc;
    }

    public String getActionGuid() {
        return actionGuid;
    }

    public void setActionGuid(String actionGuid) {
        this.actionGuid = actionGuid;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setActionSetValue(String actionSetValue) {
        this.actionSetValue = actionSetValue;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionValue() {
        return actionValue;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsReminder(String isReminder) {
        this.isReminder = isReminder;
    }

    public void setLeadGuid(String leadGuid) {
        this.leadGuid = leadGuid;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionSetValue() {
        return actionSetValue;
    }

    public String getLeadGuid() {
        return leadGuid;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
