/*
 * Holds one badge: its title, description, image, category and certificate, the rules it is based
 * on (module, point, theme, type and prerequisite badges), the entity it belongs to, and
 * completion and viewing data. Many accessors are aliases over one field, so callers that use
 * different names still share state; for example, setBadgeImg and setImage both write the image
 * that getImage, getImg and getImageUrl return. All fields are strings except the completion flag
 * and status, which are ints.
 */
package model;

public class Badge {

    /**
     * Defaults to 0 when never set, and is read through getCompleted.
     */
    private int badgeCompleted;
    private String badgeGotOn;
    private String basedOnModule;
    private String basedOnPoint;
    private String basedOnTheme;
    private String basedOnType;
    /**
     * Badge id: getBadgeId, getBmid and getBmlid all return this one field, which only setBmlid
     * writes.
     */
    private String bmlid;
    private String category;
    private String certificateId;
    private String certificatePath;
    private String createdOn;
    private String description;
    private String entityId;
    private String entityName;
    private String entityType;
    private String image;
    private String imageFid;
    private String preQualificationBadges;
    /**
     * Filled only by setStatus(String), which parses text into this int.
     */
    private int status;
    private String title;
    private String validUpto;
    private String viewedTime;

    /**
     * Writes the same category field as setCategory, so whichever of the two runs last wins.
     */
    public void setBadgeCategory(String badgeCategory) {
        this.category = badgeCategory;
    }

    public void setBadgeCompleted(int badgeCompleted) {
        this.badgeCompleted = badgeCompleted;
    }

    public void setBadgeGotOn(String badgeGotOn) {
        this.badgeGotOn = badgeGotOn;
    }

    public String getBadgeId() {
        return bmlid;
    }

    public void setBadgeImg(String badgeImg) {
        this.image = badgeImg;
    }

    /**
     * Writes the same imageFid as setImageFid, which getImgFid reads back.
     */
    public void setBadgeImgFid(String badgeImgFid) {
        this.imageFid = badgeImgFid;
    }

    public String getBadgeName() {
        return title;
    }

    /**
     * Same field as setTitle; getBadgeName and getTitle both read it.
     */
    public void setBadgeTitle(String badgeTitle) {
        this.title = badgeTitle;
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
        return bmlid;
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

    /**
     * Same value as getCertificatePath; there is no separate URL field.
     */
    public String getCertificateUrl() {
        return certificatePath;
    }

    public int getCompleted() {
        return badgeCompleted;
    }

    /**
     * getCompletedDate, getCompletedTime and getGotOn all return badgeGotOn, so the date and the
     * time come from one string rather than from two separate parts.
     */
    public String getCompletedDate() {
        return badgeGotOn;
    }

    public String getCompletedTime() {
        return badgeGotOn;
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
        return badgeGotOn;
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
        return image;
    }

    public String getImg() {
        return image;
    }

    public String getImgFid() {
        return imageFid;
    }

    /**
     * getModuleIds, getPoints and getThemeIds return the basedOnModule, basedOnPoint and
     * basedOnTheme strings unchanged; no splitting into separate ids happens here.
     */
    public String getModuleIds() {
        return basedOnModule;
    }

    public String getPoints() {
        return basedOnPoint;
    }

    /**
     * Same field as getPreQualificationBadges.
     */
    public String getPreQualIds() {
        return preQualificationBadges;
    }

    public String getPreQualificationBadges() {
        return preQualificationBadges;
    }

    public void setPreQualificationBadges(String preQualificationBadges) {
        this.preQualificationBadges = preQualificationBadges;
    }

    public int getStatus() {
        return badgeCompleted;
    }

    public String getThemeIds() {
        return basedOnTheme;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns basedOnType, not a separate type field.
     */
    public String getType() {
        return basedOnType;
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

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric input such as
     * "1a" or " 3", and the field then keeps its old value; "3" is stored as 3.
     */
    public void setStatus(String status) {
        this.status = Integer.parseInt(status);
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }
}
