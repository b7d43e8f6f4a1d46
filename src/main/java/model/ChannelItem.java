package model;

public class ChannelItem {

    private String channelCreatedBy;
    private String channelCreatedOn;
    private String channelDesc;
    private String channelId;
    private String channelImage;
    private String channelManager;
    private String channelManagers;
    private String channelName;
    private String channelStatus;
    private String channelTags;
    private String channelWeight;
    private String chid;
    private String createdBy;
    private String createdOn;
    private String description;
    private String id;
    private String image;
    private String imageUrl;
    private String keywords;
    private String manager;
    private String managers;
    private String name;
    private String status;
    private String tags;
    private String title;
    private String weight;

    public String getChannelCreatedBy() {
        return channelCreatedBy;
    }

    public String getChannelCreatedOn() {
        return channelCreatedOn;
    }

    public String getChannelDesc() {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc) {
        this.channelDesc = channelDesc;
    }

    public String getChannelId() {
        return channelId;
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
        return channelStatus;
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
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public void setManagers(String managers) {
        this.managers = managers;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getTitle() {
        return title;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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
