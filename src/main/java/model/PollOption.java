/*
 * Holds one poll answer option as strings: its own id, the poll and question ids, display text,
 * creator, status and created and updated dates. Each field has one setter; the option id and text
 * are read through getOptionId and getOptionText, not through getters named after the fields.
 */
package model;

public class PollOption {

    private String cmid;
    private String createdBy;
    private String createdDate;
    private String pid;
    private String poid;
    private String pollOption;
    private String pollQid;
    private String status;
    private String updatedDate;

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * Returns poid, written by setPoid.
     */
    public String getOptionId() {
        return poid;
    }

    /**
     * Returns pollOption, written by setPollOption.
     */
    public String getOptionText() {
        return pollOption;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPoid(String poid) {
        this.poid = poid;
    }

    public void setPollOption(String pollOption) {
        this.pollOption = pollOption;
    }

    public void setPollQid(String pollQid) {
        this.pollQid = pollQid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCmid() {
        return cmid;
    }

    /**
     * Kept apart from pid; setting either leaves the other unchanged.
     */
    public String getPollQid() {
        return pollQid;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getStatus() {
        return status;
    }

    public String getPid() {
        return pid;
    }
}
