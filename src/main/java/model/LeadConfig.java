/*
 * Describes one configuration entry with int identifiers and flags plus string timestamps. Several
 * getters expose the same field under two names. Some return an int as text: getId,
 * getConfigStatus and getConfigDefaultType use String.valueOf, so a configId of 7 comes back as 7
 * from getConfigId and as "7" from getId.
 */
package model;

public class LeadConfig {

    private String configDesc;
    private int configId;
    private String configName;
    private int configType;
    private int configWeight;
    /**
     * Read by both getCreatedOn and getConfigCreated.
     */
    private String createdOn;
    private int defaultType;
    /**
     * Returned as an int by getStatus and as text by getConfigStatus, so an unset status reads 0
     * or "0".
     */
    private int status;
    /**
     * Read by both getUpdatedOn and getConfigUpdated.
     */
    private String updatedOn;

    public String getConfigCreated() {
        return createdOn;
    }

    /**
     * Turns defaultType into text, so 2 becomes "2".
     */
    public String getConfigDefaultType() {
        return String.valueOf(defaultType);
    }

    public String getConfigDesc() {
        return configDesc;
    }

    public void setConfigDesc(String configDesc) {
        this.configDesc = configDesc;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigStatus() {
        return String.valueOf(status);
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public String getConfigUpdated() {
        return updatedOn;
    }

    public int getConfigWeight() {
        return configWeight;
    }

    public void setConfigWeight(int configWeight) {
        this.configWeight = configWeight;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDefaultType(int defaultType) {
        this.defaultType = defaultType;
    }

    public String getId() {
        return String.valueOf(configId);
    }

    public String getName() {
        return configName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns configType, the same value as getConfigType.
     */
    public int getType() {
        return configType;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public int getDefaultType() {
        return defaultType;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public int getStatus() {
        return status;
    }
}
