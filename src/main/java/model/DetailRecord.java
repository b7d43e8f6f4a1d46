/*
 * Holds one detail record as thirteen string fields, each written by its own setter with no checks
 * or conversion; a field that is never set stays null.
 */
package model;

public class DetailRecord {

    private String createdBy;
    /**
     * createdOn and updatedOn are plain strings, so no date format is checked here and producers
     * must agree on one.
     */
    private String createdOn;
    private String description;
    private String extra;
    private String id;
    private String image;
    private String name;
    private String owner;
    private String status;
    private String tags;
    private String type;
    private String updatedOn;
    private String value;

    /**
     * Each setter stores its argument as given, including null or an empty string.
     */
    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
