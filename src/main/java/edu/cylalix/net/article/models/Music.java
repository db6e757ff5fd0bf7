/*
 * Bean of one library track: an id, a title and a url, plus three booleans for the row state.
 * check marks the track as picked, and playing and preparing record playback; each has its own
 * setter and none changes another.
 */
package edu.cylalix.net.article.models;

/**
 * A background music track of the music library, with its pick and play states.
 */
public class Music {
    private String id;
    private String title;
    private String url;
    /**
     * Named check, with isCheck and setCheck, unlike the checked field of Audio.
     */
    private boolean check;
    private boolean playing;
    private boolean preparing;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public boolean isPreparing() {
        return preparing;
    }

    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }
}
