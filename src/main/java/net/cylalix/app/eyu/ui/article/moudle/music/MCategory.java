/*
 * Plain bean without change notification, unlike EmptyMusic, so whoever flips expand, check,
 * playing or prepare must refresh the row. The four flags are independent booleans, false until
 * set, and nothing here keeps them consistent; playing and prepare can both be true. list is null
 * until set.
 */
package net.cylalix.app.eyu.ui.article.moudle.music;

import java.util.List;

/**
 * A category header of the background music list with its tracks and the row's states.
 */
public class MCategory {
    private String title;
    private List<RMusic> list;
    private boolean expand;
    private boolean check;
    private boolean playing;
    private boolean prepare;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RMusic> getList() {
        return list;
    }

    public void setList(List<RMusic> list) {
        this.list = list;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }
}
