/*
 * Plain event object holding a public, mutable int type set in the constructor; NETWORK_CHANGED is
 * the one named value.
 */
package net.cylalix.app.eyu.widget.videoplayer;

/**
 * Event posted on the EventBus to the video players; type tells what happened (e.g. 366013: the
 * network changed).
 */
public class VideoEvents {

    public static final int NETWORK_CHANGED = 366013;

    public int type;

    public VideoEvents(int type) {
        this.type = type;
    }
}
