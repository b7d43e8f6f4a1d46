package model;

public class ModuleResult {

    private String date;
    private String id;
    private String json;
    private String moduleId;
    private String status;

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getStatus() {
        return status;
    }
}
