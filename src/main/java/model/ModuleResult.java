/*
 * Stores one module result as strings: an id, the module id, an entity type, a status, a date and
 * a raw json payload. The json text is kept as given with no parsing. entityType can be set, but
 * no method here reads it back.
 */
package model;

public class ModuleResult {

    private String date;
    private String entityType;
    private String id;
    private String json;
    private String moduleId;
    private String status;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
