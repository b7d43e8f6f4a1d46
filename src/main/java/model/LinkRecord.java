/*
 * Records a link from a source id to a target id, with a name, type, status and timestamps, all
 * held as strings. The class offers only setters, so nothing in it reads the values back.
 */
package model;

public class LinkRecord {

    private String createdOn;
    private String name;
    private String sourceId;
    private String status;
    private String targetId;
    private String type;
    private String updatedOn;

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }
}
