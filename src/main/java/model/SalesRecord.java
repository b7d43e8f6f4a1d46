/*
 * Holds one sales line as string fields. Besides the plain getters, several read aliases give
 * other names to the same fields: getProductName returns codeName, getQuantity returns volume,
 * getNotes returns comment and getNetRevenue returns finalRevenue, so each alias always equals its
 * matching getter.
 */
package model;

public class SalesRecord {

    private String barcode;
    private String codeName;
    private String comment;
    /**
     * Discount, revenue and finalRevenue are kept as unparsed text, so any arithmetic needs the
     * caller to convert them first.
     */
    private String discount;
    private String finalRevenue;
    private String nid;
    private String revenue;
    private String sid;
    private String volume;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCodeName() {
        return codeName;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns barcode, not a text description; it always equals getBarcode.
     */
    public String getDescription() {
        return barcode;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getFinalRevenue() {
        return finalRevenue;
    }

    public void setFinalRevenue(String finalRevenue) {
        this.finalRevenue = finalRevenue;
    }

    /**
     * Same value as getFinalRevenue; neither getter derives it from revenue and discount.
     */
    public String getNetRevenue() {
        return finalRevenue;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getNotes() {
        return comment;
    }

    public String getProductName() {
        return codeName;
    }

    public String getQuantity() {
        return volume;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
