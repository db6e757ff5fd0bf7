package net.cylalix.app.eyu.widget.pulltorefresh;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Texts and image of a pull-to-refresh header.
 */
public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence label);

    /** Shown while refreshing. */
    void setRefreshingLabel(CharSequence label);

    /** Shown once letting go would refresh. */
    void setReleaseLabel(CharSequence label);

    /** Image that spins while refreshing; null hides it. */
    void setLoadingDrawable(Drawable drawable);

    /** A view outside the header that spins along while pulling and refreshing. */
    void setLoadingImageView(ImageView imageView);
}
