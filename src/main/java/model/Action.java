/*
 * Holds one action entry in seven fields. Many alias setters and getters let differently named
 * inputs land in the same slot. For example, setActionDesc, setActionText and setDescription all
 * write actionDesc, and getActionDesc, getDescription and getActionText all return it.
 */
package model;

public class Action {

    /**
     * Written by setActionCreated, setCreated, setCreatedAt and setCreatedOn, and read by
     * getActionCreated, getCreated and getCreatedOn; the last setter called wins.
     */
    private String actionCreated;
    private String actionDesc;
    /**
     * setActionGuid, setLeadGuid and setLeadId all write this field, so a lead id string replaces
     * an action guid. getActionGuid and getLeadGuid return the field.
     */
    private String actionGuid;
    private int actionId;
    /**
     * setName and getName are aliases for this field.
     */
    private String actionName;
    /**
     * Primitive int, so it reads 0 until setActionType or setType is called; getType is an alias
     * for getActionType.
     */
    private int actionType;
    /**
     * Shared by setActionValue, setActionSetValue, setIsReminder and setValue. For example,
     * setIsReminder("1") makes getValue, getActionValue and getActionSetValue all return "1".
     */
    private String actionValue;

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
        this.actionValue = actionSetValue;
    }

    public void setActionText(String actionText) {
        this.actionDesc = actionText;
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
        return actionCreated;
    }

    public void setCreated(String created) {
        this.actionCreated = created;
    }

    public void setCreatedAt(String createdAt) {
        this.actionCreated = createdAt;
    }

    public void setCreatedOn(String createdOn) {
        this.actionCreated = createdOn;
    }

    public String getDescription() {
        return actionDesc;
    }

    public void setDescription(String description) {
        this.actionDesc = description;
    }

    public void setIsReminder(String isReminder) {
        this.actionValue = isReminder;
    }

    public void setLeadGuid(String leadGuid) {
        this.actionGuid = leadGuid;
    }

    public void setLeadId(String leadId) {
        this.actionGuid = leadId;
    }

    public String getName() {
        return actionName;
    }

    public void setName(String name) {
        this.actionName = name;
    }

    public int getType() {
        return actionType;
    }

    public void setType(int type) {
        this.actionType = type;
    }

    public String getValue() {
        return actionValue;
    }

    public void setValue(String value) {
        this.actionValue = value;
    }

    public String getActionText() {
        return actionDesc;
    }

    public String getActionSetValue() {
        return actionValue;
    }

    public String getLeadGuid() {
        return actionGuid;
    }

    public String getCreatedOn() {
        return actionCreated;
    }
}
