/*
 * Holds one country entry as plain string fields with getters and setters and no checks. The
 * item-name accessors and the name accessors share the name field, so setItemName and setName
 * overwrite each other and getItemName always returns what getName returns.
 */
package model;

public class Country {

    private String name;
    private String pid;
    private String tid;
    private String vid;
    private String vocName;

    public void setItemName(String itemName) {
        this.name = itemName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVocName() {
        return vocName;
    }

    public void setVocName(String vocName) {
        this.vocName = vocName;
    }

    public String getItemName() {
        return name;
    }
}
