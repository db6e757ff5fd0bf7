/*
 * Extends the media chooser so that every change of the current selection is mirrored into the
 * shared ImageListContent.SELECTED_IMAGES list. The editing screens read that list after an
 * ImageSelectedEvent.
 */
package net.cylalix.app.eyu.ui.article;

import edu.cylalix.net.article.models.ImageItem;
import edu.cylalix.net.article.models.ImageListContent;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.ui.loacl.media.loadhelper.LocalMedia;
import net.cylalix.app.eyu.ui.loacl.media.photo.ImagesVideoChooseActivity;

/**
 * The picture picker the app's screens open ("max_count", "come_from"): the media chooser, with the
 * current pick also kept in ImageListContent.SELECTED_IMAGES, where the screens that are told by an
 * ImageSelectedEvent read it.
 */
public class ImagesSelectorActivity extends ImagesVideoChooseActivity {

    @Override
    public void onChange(List<LocalMedia> selectImages) {
        super.onChange(selectImages);
        // The list is rebuilt from scratch on each change, so it always holds just the current
        // selection, in its order. Each entry records the file name, the path and the file's
        // modified time.
        ImageListContent.SELECTED_IMAGES.clear();
        for (LocalMedia media : selectImages) {
            File file = new File(media.getPath());
            ImageListContent.SELECTED_IMAGES.add(new ImageItem(file.getName(), media.getPath(), file.lastModified()));
        }
    }
}
