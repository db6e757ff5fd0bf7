// Stand-in for the fm.* video player fork's VideoPlayerLayout: stops and releases the one shared player.
package fm.video;

import fm.manager.MediaManager;

public class VideoPlayerLayout {
    public static void releaseAllVideos() {
        MediaManager.instance().releaseMediaPlayer();
    }
}
