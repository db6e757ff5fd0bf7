/*
 * Holds one comment definition; the class has only getters, so nothing in it changes the values
 * once they are filled.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * A comment the PC defines: type, image id, title and score.
 */
public class CommentModel {
    private int type;
    private String imageId;
    private String title;
    private int score;

    public int getType() {
        return type;
    }

    public String getImageId() {
        return imageId;
    }

    public String getTitle() {
        return title;
    }

    public int getScore() {
        return score;
    }
}
