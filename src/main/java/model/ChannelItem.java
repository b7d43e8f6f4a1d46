/*
 * Holds one channel: its id, name, description, image, tags, weight, status, creator, creation
 * time and manager values. Most fields have two or three accessor names over the same storage,
 * such as setName and setChannelName, or getTitle, getName and getChannelName, so a setter under
 * any alias changes every matching getter. All values are stored as strings with no parsing,
 * including the weight and status.
 */
package model;

public class ChannelItem {

    private String channelDesc;
    /**
     * Read by getChannelImage, getImage and getImageUrl; the stored string is returned as is, with
     * no URL building.
     */
    private String channelImage;
    /**
     * channelManager and channelManagers are separate fields: setting one leaves the other as it
     * was, and nothing here splits the plural value into a list.
     */
    private String channelManager;
    private String channelManagers;
    private String channelName;
    /**
     * Read back by both getChannelTags and getKeywords, and written by both setTags and
     * setChannelTags.
     */
    private String channelTags;
    /**
     * Kept as text; setWeight and setChannelWeight both write it.
     */
    private String channelWeight;
    /**
     * Channel id: getChannelId, getChid and getId all return it, but only setChid writes it.
     */
    private String chid;
    private String createdBy;
    private String createdOn;
    /**
     * getChannelStatus and getStatus return this same value.
     */
    private String status;

    public String getChannelCreatedBy() {
        return createdBy;
    }

    public String getChannelCreatedOn() {
        return createdOn;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public String getChannelId() {
        return chid;
    }

    public String getChannelImage() {
        return channelImage;
    }

    public void setChannelImage(String channelImage) {
        this.channelImage = channelImage;
    }

    public String getChannelManager() {
        return channelManager;
    }

    public void setChannelManager(String channelManager) {
        this.channelManager = channelManager;
    }

    public String getChannelManagers() {
        return channelManagers;
    }

    public void setChannelManagers(String channelManagers) {
        this.channelManagers = channelManagers;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelStatus() {
        return status;
    }

    public String getChannelTags() {
        return channelTags;
    }

    public void setChannelTags(String channelTags) {
        this.channelTags = channelTags;
    }

    public String getChannelWeight() {
        return channelWeight;
    }

    public void setChannelWeight(String channelWeight) {
        this.channelWeight = channelWeight;
    }

    public String getChid() {
        return chid;
    }

    public void setChid(String chid) {
        this.chid = chid;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDescription() {
        return channelDesc;
    }

    public void setDescription(String description) {
        this.channelDesc = description;
    }

    public String getId() {
        return chid;
    }

    public String getImage() {
        return channelImage;
    }

    public void setImage(String image) {
        this.channelImage = image;
    }

    public String getImageUrl() {
        return channelImage;
    }

    public String getKeywords() {
        return channelTags;
    }

    public void setManager(String manager) {
        this.channelManager = manager;
    }

    public void setManagers(String managers) {
        this.channelManagers = managers;
    }

    public String getName() {
        return channelName;
    }

    public void setName(String name) {
        this.channelName = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.channelTags = tags;
    }

    public String getTitle() {
        return channelName;
    }

    public void setWeight(String weight) {
        this.channelWeight = weight;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getStatus() {
        return status;
    }
}
