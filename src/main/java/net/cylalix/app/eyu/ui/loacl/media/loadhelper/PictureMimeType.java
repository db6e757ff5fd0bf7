/*
 * Gives the two type codes LocalMediaLoader uses to pick its queries; isPictureType counts
 * anything not starting with video, null included, as a picture.
 */
package net.cylalix.app.eyu.ui.loacl.media.loadhelper;

/** Tells pictures from videos by MIME type ("image/jpeg", "video/mp4"). */
public class PictureMimeType {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    public static int ofVideo() {
        return TYPE_VIDEO;
    }

    public static int isPictureType(String mimeType) {
        return mimeType != null && mimeType.startsWith("video") ? TYPE_VIDEO : TYPE_IMAGE;
    }
}
