/*
 * Holds one report list entry with its title, scheduling text, scoring values and per-field
 * requirement flags. It is built either with the 13-argument constructor or with the empty one
 * followed by setters. equals and hashCode use only rid, rdid and nid, so two beans that share
 * those three numbers count as the same entry in hashed collections and list lookups, even when
 * every other field differs. Accessors store and return values without checks, and any field left
 * unset stays at 0 or null.
 */
package garmevo.infogeonlib.POJO;

public class ReportListBean {

    /**
     * rid, rdid and nid are the only fields that equals and hashCode read. Changing any of them
     * through its setter while the bean sits in a HashSet, or serves as a HashMap key, leaves it
     * filed under its old hash, so later lookups for it miss.
     */
    private int rid;
    private int rdid;
    private int nid;
    private String gid;
    private int gps;
    private String title;
    private String occurrenceType;
    private String details;
    private String periodicType;
    /**
     * startDate, dueDate and dueDateDetails are text as supplied; the bean does no date parsing,
     * so any ordering or due checks happen in callers.
     */
    private String startDate;
    private String dueDate;
    private String dueDateDetails;
    private int status;
    private String dueDateType;
    private String is_customer_form;
    private int noReports;
    private int submission_lifetime;
    private int points_leaderboard;
    private String form_weight;
    private String points_form;
    private String rules;
    /**
     * The four Mandatory flags are plain ints and the bean accepts any value; neither constructor
     * sets them, so they start at 0 until their setters run.
     */
    private int gpsMandatory;
    private int revenueMandatory;
    private int discountMandatory;
    private int commentMandatory;
    private String comment;
    /**
     * revenue, volume and discount are Strings, so numeric work on them needs parsing by the
     * caller, which must also handle null on a bean where they were never set.
     */
    private String revenue;
    private String volume;
    private String discount;
    private String code;
    private String barcode;


    public int getGpsMandatory() {
        return gpsMandatory;
    }

    public void setGpsMandatory(int gpsMandatory) {
        this.gpsMandatory = gpsMandatory;
    }

    public int getRevenueMandatory() {
        return revenueMandatory;
    }

    public void setRevenueMandatory(int revenueMandatory) {
        this.revenueMandatory = revenueMandatory;
    }

    public int getDiscountMandatory() {
        return discountMandatory;
    }

    public void setDiscountMandatory(int discountMandatory) {
        this.discountMandatory = discountMandatory;
    }

    public int getCommentMandatory() {
        return commentMandatory;
    }

    public void setCommentMandatory(int commentMandatory) {
        this.commentMandatory = commentMandatory;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getPoints_form() {
        return points_form;
    }

    public void setPoints_form(String points_form) {
        this.points_form = points_form;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getRevenue() {
        return revenue;
    }

    public void setRevenue(String revenue) {
        this.revenue = revenue;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns true for the same reference. It returns false for null or for any object that is not
     * a ReportListBean, since instanceof rejects null. Otherwise it compares only the three ids,
     * so beans with rid 1, rdid 2 and nid 3 are equal whatever their titles or statuses.
     * instanceof also accepts subclasses, so a subclass instance with the same ids compares equal
     * to a plain bean.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof ReportListBean)) {
            return false;
        } else {
            ReportListBean b = (ReportListBean) obj;
            return nid == b.nid && rdid == b.rdid && rid == b.rid;
        }
    }

    /**
     * Combines the same three ids as equals, in the order rid, rdid, nid with multiplier 31, so
     * equal beans always get equal hashes. For rid 1, rdid 2, nid 3 it gives 31*1+2 = 33, then
     * 31*33+3 = 1026. Large ids overflow int and wrap around, which still yields a stable value
     * because the arithmetic is deterministic.
     */
    @Override
    public int hashCode() {
        int result = rid;
        result = 31 * result + rdid;
        result = 31 * result + nid;
        return result;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRdid() {
        return rdid;
    }

    public void setRdid(int rdid) {
        this.rdid = rdid;
    }

    public String getDueDateType() {
        return dueDateType;
    }

    public void setDueDateType(String dueDateType) {
        this.dueDateType = dueDateType;
    }

    /**
     * Sets the three ids plus gid, gps, the descriptive fields and the scheduling fields.
     * dueDateType, is_customer_form, noReports, submission_lifetime, points_leaderboard,
     * form_weight, points_form, rules, the Mandatory flags and comment through barcode stay at 0
     * or null until set by their setters.
     */
    public ReportListBean(int rid, int rdid, int nid, String gid, int gps, String title, String occurrenceType, String details, String periodicType, String startDate, String dueDate, String dueDateDetails, int status) {
        this.rid = rid;
        this.rdid = rdid;
        this.nid = nid;
        this.gid = gid;
        this.gps = gps;
        this.title = title;
        this.occurrenceType = occurrenceType;
        this.details = details;
        this.periodicType = periodicType;
        this.startDate = startDate;
        this.dueDate = dueDate;
        this.dueDateDetails = dueDateDetails;
        this.status = status;
    }

    /**
     * Leaves every int at 0 and every String null. Two beans built this way with no ids set
     * therefore compare equal and both hash to 31*(31*0+0)+0 = 0, until setRid, setRdid or setNid
     * makes them differ.
     */
    public ReportListBean() {

    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getGps() {
        return gps;
    }

    public void setGps(int gps) {
        this.gps = gps;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOccurrenceType() {
        return occurrenceType;
    }

    public void setOccurrenceType(String occurrenceType) {
        this.occurrenceType = occurrenceType;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getPeriodicType() {
        return periodicType;
    }

    public void setPeriodicType(String periodicType) {
        this.periodicType = periodicType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDateDetails() {
        return dueDateDetails;
    }

    public void setDueDateDetails(String dueDateDetails) {
        this.dueDateDetails = dueDateDetails;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getIs_customer_form() {
        return is_customer_form;
    }

    public void setIs_customer_form(String is_customer_form) {
        this.is_customer_form = is_customer_form;
    }

    public int getNoReports() {
        return noReports;
    }

    public void setNoReports(int noReports) {
        this.noReports = noReports;
    }

    public int getSubmission_lifetime() {
        return submission_lifetime;
    }

    public void setSubmission_lifetime(int submission_lifetime) {
        this.submission_lifetime = submission_lifetime;
    }

    public int getPoints_leaderboard() {
        return points_leaderboard;
    }

    public void setPoints_leaderboard(int points_leaderboard) {
        this.points_leaderboard = points_leaderboard;
    }

    public String getForm_weight() {
        return form_weight;
    }

    public void setForm_weight(String form_weight) {
        this.form_weight = form_weight;
    }
}
