package net.cylalix.app.eyu.ui.article.moudle.music;

/**
 * The "no background music" row of the music list.
 */
public class EmptyMusic {
    private String title;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
