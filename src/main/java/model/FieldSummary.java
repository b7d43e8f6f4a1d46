/*
 * Holds one form field summary: id, label, name, path, points, type and value, with plain getters
 * and setters and no checks. getId/setId share fieldId and getKind/setKind share type, so each
 * pair reads and writes the same value as its plainly named twin.
 */
package model;

public class FieldSummary {

    private int fieldId;
    private String label;
    private String name;
    private String path;
    /**
     * Kept as a string, so a numeric total must be parsed by the caller.
     */
    private String points;
    private String type;
    private String value;

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getId() {
        return fieldId;
    }

    public void setId(int id) {
        this.fieldId = id;
    }

    public String getKind() {
        return type;
    }

    public void setKind(String kind) {
        this.type = kind;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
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

    public void setValue(String value) {
        this.value = value;
    }
}
