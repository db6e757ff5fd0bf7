/*
 * Mutable model holding a track's name, id and URL, four boolean UI flags and an MCategory link.
 * All of it is reached through plain getters and setters with no checks. Every flag starts false
 * until set.
 */
package net.cylalix.app.eyu.ui.article.moudle.music;

public class RMusic {
    private String musicName;
    private String musicId;
    private String url;
    private boolean playing;
    private boolean divider;
    private boolean prepare;
    private boolean check;
    private MCategory mCategory;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isPrepare() {
        return prepare;
    }

    public void setPrepare(boolean prepare) {
        this.prepare = prepare;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isDivider() {
        return divider;
    }

    public void setDivider(boolean divider) {
        this.divider = divider;
    }

    /**
     * The accessor pair keeps the mCategory spelling, so callers use getmCategory and
     * setmCategory.
     */
    public MCategory getmCategory() {
        return mCategory;
    }

    public void setmCategory(MCategory mCategory) {
        this.mCategory = mCategory;
    }
}
