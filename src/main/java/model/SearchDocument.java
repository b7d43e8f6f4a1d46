/*
 * Gathers six string fields for one searchable item through setters; the class declares no
 * getters, and each field stays null until set.
 */
package model;

public class SearchDocument {

    private String docType;
    private String id;
    private String moduleId;
    private String name;
    private String tags;
    private String viewType;

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }
}
