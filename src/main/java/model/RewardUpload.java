/*
 * Pairs a reward id with its reward data text; both fields are set through setters only.
 */
package model;

public class RewardUpload {

    private String rewardData;
    private String rewardId;

    public void setRewardData(String rewardData) {
        this.rewardData = rewardData;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }
}
