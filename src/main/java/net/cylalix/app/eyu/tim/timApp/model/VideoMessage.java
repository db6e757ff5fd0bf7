/*
 * Wraps an IM short-video message. It builds an outgoing mp4 message from a local path, with a
 * JPEG of the first frame written to the cache as its snapshot, and shows that snapshot in the
 * chat bubble. Received messages are wrapped as given. Both show paths assume the first element is
 * a TIMVideoElem.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSnapshot;
import com.tencent.imsdk.TIMVideo;
import com.tencent.imsdk.TIMVideoElem;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.FileUtil;

/**
 * 小视频消息
 */
public class VideoMessage extends Message {

    public VideoMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * A video to send; its first frame is saved as the snapshot.
     */
    public VideoMessage(String videoPath) {
        message = new TIMMessage();
        TIMVideoElem elem = new TIMVideoElem();
        elem.setVideoPath(videoPath);
        TIMVideo video = new TIMVideo();
        video.setType("mp4");
        elem.setVideo(video);
        TIMSnapshot snapshot = new TIMSnapshot();
        // MINI_KIND asks for a reduced-size frame. The result is null when no frame can be read,
        // and the snapshot then stays empty.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (frame != null) {
            // The cache name is the video file name plus ".jpg", so clip.mp4 gives clip.mp4.jpg.
            // Two videos with the same name in different folders therefore share one cache file.
            String snapshotPath = FileUtil.getCacheFilePath(new File(videoPath).getName() + ".jpg");
            // The stream closes on every path. The snapshot path and size are set only after
            // compress returns, so an exception leaves them unset.
            try (FileOutputStream out = new FileOutputStream(snapshotPath)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                elem.setSnapshotPath(snapshotPath);
                snapshot.setWidth(frame.getWidth());
                snapshot.setHeight(frame.getHeight());
            } catch (Exception ignored) {
                // sent without a snapshot
            }
        }
        // Attached even when no frame was written, so the element always carries a snapshot
        // object.
        elem.setSnapshot(snapshot);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder holder, Context context) {
        clearView(holder);
        if (checkRevoke(holder)) return;
        addSnapshot(getBubbleView(holder), context);
        showStatus(holder);
    }

    @Override
    public void showMessage(BaseViewHolder holder, Context context) {
        if (checkRevoke(holder)) return;
        RelativeLayout bubble = getBubbleView(holder);
        bubble.removeAllViews();
        addSnapshot(bubble, context);
        showStatus(holder);
    }

    private void addSnapshot(RelativeLayout bubble, Context context) {
        // Precondition: element 0 must be a TIMVideoElem, or this cast throws.
        TIMVideoElem elem = (TIMVideoElem) message.getElement(0);
        ImageView iv = new ImageView(context);
        String path = elem.getSnapshotPath();
        // A missing or deleted snapshot file leaves the ImageView blank; it is still added to the
        // bubble.
        if (path != null && new File(path).exists()) {
            iv.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        bubble.addView(iv);
    }

    @Override
    public String getSummary() {
        String revokeSummary = getRevokeSummary();
        // Apart from a revoke summary, the summary is always the fixed label "[视频]" (video).
        return revokeSummary != null ? revokeSummary : "[视频]";
    }

    @Override
    public void save() {
    }
}
