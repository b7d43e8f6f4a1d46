/*
 * Holds a user's name, email, picture and score. email and userId have setters only; score is a
 * float and userId an int, both 0 until set.
 */
package model;

public class UserScore {

    private String email;
    private String firstName;
    private String lastName;
    private String picture;
    /**
     * A float, so fractional scores are kept but only to float precision.
     */
    private float score;
    private int userId;

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
