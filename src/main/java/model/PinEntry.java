/*
 * Holds one pinned entry's fields as strings: identity, parent, name, description, type, file
 * type, image and several lead contact values. Several setters and getters are aliases over one
 * shared field, so callers using different names for the same value overwrite each other. No
 * accessor checks or converts its input.
 */
package model;

public class PinEntry {

    private String customerForm;
    private String description;
    private String fileType;
    private String formGuid;
    private String id;
    private String image;
    private String leadCreatedBy;
    private String leadEdc;
    private String leadEmail;
    private String leadManager;
    private String leadMobile;
    private String name;
    private String parentId;
    private String type;

    /**
     * Returns the value written by setCustomerForm; no other setter writes customerForm.
     */
    public String getAccountType() {
        return customerForm;
    }

    public void setCustomerForm(String customerForm) {
        this.customerForm = customerForm;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Shares fileType with setFileType, so the later of the two calls decides what getFileType
     * returns.
     */
    public void setDocType(String docType) {
        this.fileType = docType;
    }

    /**
     * setEntityId and setId both write id, and setEntityType and setType both write type, so the
     * last call of each pair wins.
     */
    public void setEntityId(String entityId) {
        this.id = entityId;
    }

    public void setEntityType(String entityType) {
        this.type = entityType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFormGuid(String formGuid) {
        this.formGuid = formGuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Reads the field written by setImage.
     */
    public String getImageUrl() {
        return image;
    }

    /**
     * The lead values are write-only here: no getter in this class returns them.
     */
    public void setLeadCreatedBy(String leadCreatedBy) {
        this.leadCreatedBy = leadCreatedBy;
    }

    public void setLeadEdc(String leadEdc) {
        this.leadEdc = leadEdc;
    }

    public void setLeadEmail(String leadEmail) {
        this.leadEmail = leadEmail;
    }

    public void setLeadManager(String leadManager) {
        this.leadManager = leadManager;
    }

    public void setLeadMobile(String leadMobile) {
        this.leadMobile = leadMobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Title and name are one field: setTitle and setName overwrite each other, and getTitle always
     * equals getName.
     */
    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        this.name = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
