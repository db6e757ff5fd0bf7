/*
 * Combines up to four member avatars into one square-cornered grid image for a group chat, shows
 * it in the given ImageView, and saves it as a PNG file recorded on the group's local record.
 * load() shows the placeholder at once, then a worker thread downloads each avatar with Glide
 * (fetch) and draws it into a cell of the canvas (combine). The finished bitmap is written to the
 * cache, its path is stored through the DAO, and it is posted back to the main thread for display.
 * Size, placeholder, background and gap must be set before load(), because the worker reads those
 * fields while it runs.
 */
package net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.view.grouphead.utils.BitmapUtils;

/**
 * Builds a group chat's avatar from up to four member avatars in a grid (one, two side by side,
 * or two rows), shows it in the ImageView, and saves it as the group's image so the group list
 * can show it later. Members without an avatar get the default image.
 */
public class TeamHeadSynthesizer {

    /** The member avatar addresses to combine. */
    public static class MultiImageData {
        private final List<String> imageUrls = new ArrayList<>();

        /**
         * Replaces the whole list by copying the given one, so the caller's list is not kept; null
         * leaves the list empty.
         */
        public void setImageUrls(List<String> urls) {
            imageUrls.clear();
            if (urls != null) {
                imageUrls.addAll(urls);
            }
        }

        /**
         * Returns the live list; load() copies it, so changes made after load() do not affect a
         * load already running.
         */
        public List<String> getImageUrls() {
            return imageUrls;
        }
    }

    private final Context context;
    private final ImageView imageView;
    private final String groupId;
    private final CommonGroupBeanDao dao;
    private final MultiImageData multiImageData = new MultiImageData();
    /**
     * Size in pixels of the combined bitmap; the cells are derived from it in combine().
     */
    private int maxWidth = 100;
    private int maxHeight = 100;
    /**
     * Resource id of the placeholder and fallback avatar; 0 means none, which fetch() turns into a
     * null bitmap and an empty cell.
     */
    private int defaultImage;
    private int bgColor = 0xFFDDDDDD;
    private int gap = 2;

    public TeamHeadSynthesizer(Context context, ImageView imageView, String groupId, CommonGroupBeanDao dao) {
        // The application context is what the worker thread uses for Glide, the cache directory
        // and resources.
        this.context = context.getApplicationContext();
        this.imageView = imageView;
        this.groupId = groupId;
        this.dao = dao;
    }

    public void setMaxWidthHeight(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public MultiImageData getMultiImageData() {
        return multiImageData;
    }

    /** Downloads the avatars in the background, then shows and stores the combined image. */
    public void load() {
        if (defaultImage != 0) {
            imageView.setImageResource(defaultImage);
        }
        // Snapshot of the URLs, so a setImageUrls call while the thread runs cannot change what is
        // drawn.
        final List<String> urls = new ArrayList<>(multiImageData.getImageUrls());
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap combined = combine(urls);
            File file = new File(context.getCacheDir(), "group_head/" + groupId + ".png");
            BitmapUtils.storeBitmap(file, combined);
            // The stored path is written only when a DAO and a group id were given and a local
            // record for the group exists.
            if (dao != null && groupId != null) {
                CommonGroupBean bean = dao.load(groupId);
                if (bean != null) {
                    bean.setImageUrl(file.getAbsolutePath());
                    dao.update(bean);
                }
            }
            // The view is only touched on the main thread, so the result is posted there.
            main.post(() -> imageView.setImageBitmap(combined));
        }).start();
    }

    /**
     * Glide's submit().get() blocks until the image arrives, so this is only called from the
     * worker thread; any failure falls back to the decoded default image, or null.
     */
    private Bitmap fetch(String url, int w, int h) {
        try {
            return Glide.with(context).asBitmap().load(url).submit(w, h).get();
        } catch (Exception e) {
            return defaultImage != 0 ? BitmapFactory.decodeResource(context.getResources(), defaultImage) : null;
        }
    }

    private Bitmap combine(List<String> urls) {
        // Example with 100x100 and gap 2: one avatar gives a 96x96 cell at top 2; two give 47x47
        // cells, centred vertically at top 26; three or four give 47x47 cells in two rows starting
        // at top 2.
        Bitmap result = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        // URLs after the fourth are ignored; an empty list returns just the background.
        int count = Math.min(4, urls.size());
        if (count == 0) {
            return result;
        }
        int columns = count == 1 ? 1 : 2;
        int rows = count <= 2 ? 1 : 2;
        int cellW = (maxWidth - gap * (columns + 1)) / columns;
        // Two avatars use square cells on a single row instead of stretching to the full height.
        int cellH = count == 2 ? cellW : (maxHeight - gap * (rows + 1)) / rows;
        int top0 = (maxHeight - (rows * cellH + (rows - 1) * gap)) / 2;
        for (int i = 0; i < count; i++) {
            Bitmap b = fetch(urls.get(i), cellW, cellH);
            // An avatar that could not be loaded and has no default leaves its cell as plain
            // background.
            if (b == null) {
                continue;
            }
            int row = i / columns;
            // With three, the first avatar is centred on the top row.
            int col = count == 3 ? (i == 0 ? -1 : (i - 1) % 2) : i % columns;
            // The centred first avatar of three gets left (100 - 47) / 2 = 26 in a 100-pixel-wide
            // image.
            int left = col < 0 ? (maxWidth - cellW) / 2 : gap + col * (cellW + gap);
            // i / columns would put the second of three on row 0, so avatars 1 and 2 are forced
            // onto row 1, at columns 0 and 1.
            if (count == 3 && i > 0) {
                row = 1;
            }
            int top = top0 + row * (cellH + gap);
            // A null source rectangle scales the whole downloaded bitmap into the cell.
            canvas.drawBitmap(b, null, new Rect(left, top, left + cellW, top + cellH), null);
        }
        return result;
    }
}
