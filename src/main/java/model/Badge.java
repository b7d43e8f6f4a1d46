package model;

public class Badge {

    private String badgeCategory;
    private int badgeCompleted;
    private String badgeGotOn;
    private String badgeId;
    private String badgeImg;
    private String badgeImgFid;
    private String badgeName;
    private String badgeTitle;
    private String basedOnModule;
    private String basedOnPoint;
    private String basedOnTheme;
    private String basedOnType;
    private String bmid;
    private String bmlid;
    private String category;
    private String certificateId;
    private String certificatePath;
    private String certificateUrl;
    private String completed;
    private String completedDate;
    private String completedTime;
    private String createdOn;
    private String description;
    private String entityId;
    private String entityName;
    private String entityType;
    private String gotOn;
    private String image;
    private String imageFid;
    private String imageUrl;
    private String img;
    private String imgFid;
    private String moduleIds;
    private String points;
    private String preQualIds;
    private String preQualificationBadges;
    private int status;
    private String themeIds;
    private String title;
    private String type;
    private String validUpto;
    private String viewedTime;

    public void setBadgeCategory(String badgeCategory) {
        this.badgeCategory = badgeCategory;
    }

    public void setBadgeCompleted(int badgeCompleted) {
        this.badgeCompleted = badgeCompleted;
    }

    public void setBadgeGotOn(String badgeGotOn) {
        this.badgeGotOn = badgeGotOn;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }

    public void setBadgeImgFid(String badgeImgFid) {
        this.badgeImgFid = badgeImgFid;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getBasedOnModule() {
        return basedOnModule;
    }

    public void setBasedOnModule(String basedOnModule) {
        this.basedOnModule = basedOnModule;
    }

    public String getBasedOnPoint() {
        return basedOnPoint;
    }

    public void setBasedOnPoint(String basedOnPoint) {
        this.basedOnPoint = basedOnPoint;
    }

    public String getBasedOnTheme() {
        return basedOnTheme;
    }

    public void setBasedOnTheme(String basedOnTheme) {
        this.basedOnTheme = basedOnTheme;
    }

    public String getBasedOnType() {
        return basedOnType;
    }

    public void setBasedOnType(String basedOnType) {
        this.basedOnType = basedOnType;
    }

    public String getBmid() {
        return bmid;
    }

    public String getBmlid() {
        return bmlid;
    }

    public void setBmlid(String bmlid) {
        this.bmlid = bmlid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getCertificatePath() {
        return certificatePath;
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public String getCertificateUrl() {
        return certificateUrl;
    }

    public String getCompleted() {
        return completed;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getCreatedOn() {
        return createdOn;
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

    public String getEntityId() {
        return entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getGotOn() {
        return gotOn;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageFid(String imageFid) {
        this.imageFid = imageFid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImg() {
        return img;
    }

    public String getImgFid() {
        return imgFid;
    }

    public String getModuleIds() {
        return moduleIds;
    }

    public String getPoints() {
        return points;
    }

    public String getPreQualIds() {
        return preQualIds;
    }

    public String getPreQualificationBadges() {
        return preQualificationBadges;
    }

    public void setPreQualificationBadges(String preQualificationBadges) {
        this.preQualificationBadges = preQualificationBadges;
    }

    public int getStatus() {
        return status;
    }

    public String getThemeIds() {
        return themeIds;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public void setValidUpto(String validUpto) {
        this.validUpto = validUpto;
    }

    public String getViewedTime() {
        return viewedTime;
    }

    public void setStatus(String status) {
        this.status = Integer.parseInt(status);
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public String getBadgeCategory() {
        return badgeCategory;
    }

    public String getBadgeImgFid() {
        return badgeImgFid;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public int getBadgeCompleted() {
        return badgeCompleted;
    }

    public String getBadgeGotOn() {
        return badgeGotOn;
    }
}
