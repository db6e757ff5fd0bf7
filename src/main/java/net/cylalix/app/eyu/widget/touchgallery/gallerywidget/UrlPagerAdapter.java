/*
 * PagerAdapter that makes one full-size ImageView per address, loads the picture into it with
 * Glide and attaches a PhotoViewAttacher for zooming. Pages are created in instantiateItem and
 * removed in destroyItem, and the view itself serves as the page key.
 */
package net.cylalix.app.eyu.widget.touchgallery.gallerywidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import net.cylalix.app.eyu.widget.photoview.PhotoViewAttacher;

/**
 * Pages of zoomable pictures loaded from their addresses (webp addresses are loaded the same
 * way).
 */
public class UrlPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;

    public UrlPagerAdapter(Context context, List<String> urls, boolean webp) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list yields no pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final PhotoViewAttacher attacher = new PhotoViewAttacher(iv);
        Glide.with(context).load(urls.get(position)).into(iv);
        // The attacher's update runs whenever the view's bounds change, so zooming follows the
        // view's current size as the picture loads and the layout settles.
        iv.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> attacher.update());
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem.
        container.removeView((View) object);
    }
}
