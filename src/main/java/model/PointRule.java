package model;

public class PointRule {

    private int answerType;
    private int cid;
    private int conditionType;
    private int entryId;
    private int fieldId;
    private int formCode;
    private int formId;
    private int id;
    private int nid;
    private String operator;
    private int optionId;
    private float point;
    private float points;
    private int pointsId;
    private String rangeFrom;
    private String rangeTo;
    private int rid;
    private int rulesId;
    private String rulesInfo;
    private String rulesOp;
    private String rulesOperator;
    private String sid;
    private String type;
    private String value;

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getConditionType() {
        return conditionType;
    }

    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    public void setEntryId(int entryId) {
        this.entryId = entryId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public void setFormCode(int formCode) {
        this.formCode = formCode;
    }

    public void setFormId(int formId) {
        this.formId = formId;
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
        return operator;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getPoints() {
        return points;
    }

    public void setPoints(float points) {
        this.points = points;
    }

    public void setPointsId(int pointsId) {
        this.pointsId = pointsId;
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

    public void setRulesOperator(String rulesOperator) {
        this.rulesOperator = rulesOperator;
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

    public String getValue() {
        return value;
    }
}
