/*
 * Card data for display in which only type can be read back, while image and title can only be
 * written through the methods here.
 */
package model;

public class HomeCard {

    private String image;
    private String title;
    private String type;

    public void setImage(String image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
