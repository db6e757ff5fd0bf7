/*
 * Mutable holder with public fields and no logic; the flags mean only what the code that reads and
 * sets them makes them mean.
 */
package video.entity;

/**
 * Playback state one player and its fullscreen copy share: the source, and the flags the bars and
 * the player toggle.
 */
public class BaseVideoEntity {
    public String url;
    public boolean looping;
    /** True until the first prepare, so the media player is prepared only once per entity. */
    public boolean isCreatePlayer = true;
    public boolean isFullscreen;
    /** True while the bars are shown. */
    public boolean isDetail;
}
