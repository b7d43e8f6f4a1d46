/*
 * Holds one attribute definition: name, id, options flag, status, type and weight, all kept as
 * strings. The id is written with setId but read back through getCid, since there is no getId.
 */
package model;

public class Attribute {

    private String attName;
    private String id;
    private String isOptions;
    private String status;
    private String type;
    /**
     * Stored as text; nothing here parses or checks it as a number.
     */
    private String weight;

    public String getAttName() {
        return attName;
    }

    public void setAttName(String attName) {
        this.attName = attName;
    }

    public String getCid() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsOptions() {
        return isOptions;
    }

    public void setIsOptions(String isOptions) {
        this.isOptions = isOptions;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
