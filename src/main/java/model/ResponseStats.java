/*
 * Carries a key with two counts, total responses and total users, as plain ints that read 0 until
 * set.
 */
package model;

public class ResponseStats {

    private String key;
    private int totalResponses;
    private int totalUsers;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Alias of setTotalResponses; both write the totalResponses field.
     */
    public void setTotalResponse(int totalResponse) {
        this.totalResponses = totalResponse;
    }

    public int getTotalResponses() {
        return totalResponses;
    }

    public void setTotalResponses(int totalResponses) {
        this.totalResponses = totalResponses;
    }

    public int getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }
}
