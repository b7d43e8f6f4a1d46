/*
 * Holds a group as three int fields and a name. Accessor names are aliases: gid is read by getGid,
 * getGroupId and getId and written by setGid, setGroupId and setId; groupName is shared by
 * getName, setName, getGroupName and setGroupName.
 */
package model;

public class UserGroup {

    private int gid;
    private int groupAdmin;
    private String groupName;
    private int parentId;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getGroupAdmin() {
        return groupAdmin;
    }

    public void setGroupAdmin(int groupAdmin) {
        this.groupAdmin = groupAdmin;
    }

    public int getGroupId() {
        return gid;
    }

    public void setGroupId(int groupId) {
        this.gid = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getId() {
        return gid;
    }

    public String getName() {
        return groupName;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * Returns groupAdmin, the same value as getGroupAdmin.
     */
    public int getType() {
        return groupAdmin;
    }

    public void setId(int id) {
        this.gid = id;
    }

    public void setName(String name) {
        this.groupName = name;
    }
}
