/*
 * Describes one scoring rule as ints, a float point value and strings for range bounds, operator
 * and info. Many accessors are aliases over a smaller set of fields: rulesId backs the
 * answer-type, condition-type and rules-id accessors, nid backs form code, form id and nid, and
 * points backs both point and points. Because of this sharing, the last setter called on any alias
 * decides what every matching getter returns.
 */
package model;

public class PointRule {

    private int cid;
    private int id;
    private int nid;
    private int optionId;
    /**
     * Stored as a float, so fractional values such as 2.5 are kept; setPoint and setPoints both
     * write here.
     */
    private float points;
    /**
     * Range bounds stay strings; nothing in this class parses or compares them.
     */
    private String rangeFrom;
    private String rangeTo;
    private int rid;
    private int rulesId;
    private String rulesInfo;
    private String rulesOp;
    private String sid;
    private String type;

    public int getAnswerType() {
        return rulesId;
    }

    public void setAnswerType(int answerType) {
        this.rulesId = answerType;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getConditionType() {
        return rulesId;
    }

    public void setConditionType(int conditionType) {
        this.rulesId = conditionType;
    }

    /**
     * Converts the int to its decimal string, so 42 becomes "42"; this is the only method that
     * sets sid, and getSid returns that string.
     */
    public void setEntryId(int entryId) {
        this.sid = String.valueOf(entryId);
    }

    /**
     * Writes cid, so getCid returns the field id.
     */
    public void setFieldId(int fieldId) {
        this.cid = fieldId;
    }

    public void setFormCode(int formCode) {
        this.nid = formCode;
    }

    public void setFormId(int formId) {
        this.nid = formId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getOperator() {
        return rulesOp;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public float getPoint() {
        return points;
    }

    public void setPoint(float point) {
        this.points = point;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    /**
     * Writes id, the same field as setId.
     */
    public void setPointsId(int pointsId) {
        this.id = pointsId;
    }

    public String getRangeFrom() {
        return rangeFrom;
    }

    public void setRangeFrom(String rangeFrom) {
        this.rangeFrom = rangeFrom;
    }

    public String getRangeTo() {
        return rangeTo;
    }

    public void setRangeTo(String rangeTo) {
        this.rangeTo = rangeTo;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRulesId() {
        return rulesId;
    }

    public void setRulesId(int rulesId) {
        this.rulesId = rulesId;
    }

    public String getRulesInfo() {
        return rulesInfo;
    }

    public void setRulesInfo(String rulesInfo) {
        this.rulesInfo = rulesInfo;
    }

    public String getRulesOp() {
        return rulesOp;
    }

    public void setRulesOp(String rulesOp) {
        this.rulesOp = rulesOp;
    }

    /**
     * Same field as setRulesOp; getOperator and getRulesOp both read it.
     */
    public void setRulesOperator(String rulesOperator) {
        this.rulesOp = rulesOperator;
    }

    public String getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns rulesInfo, the same value as getRulesInfo.
     */
    public String getValue() {
        return rulesInfo;
    }
}
