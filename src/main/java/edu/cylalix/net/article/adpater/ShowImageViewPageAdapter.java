/*
 * Pages through a list of ImageItem paths, inflating one preview view per page and loading its
 * image with GlideLoader. Each view is kept in an array indexed by position so destroyItem can
 * remove the same view instantiateItem added.
 */
package edu.cylalix.net.article.adpater;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import edu.cylalix.net.article.R;
import edu.cylalix.net.article.models.ImageItem;

import java.util.List;

import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class ShowImageViewPageAdapter extends PagerAdapter {
    private Context context;
    private List<ImageItem> mValues;

    /**
     * Sized once from the list at construction and holds the live page view for each position.
     */
    private View[] views;

    public ShowImageViewPageAdapter(List<ImageItem> items, Context context) {
        this.context = context;
        this.mValues = items;
        // A null list leaves views unset; getCount then returns 0, so no page is created.
        if (mValues != null) views = new View[mValues.size()];
    }

    @Override
    public int getCount() {
        return mValues == null ? 0 : mValues.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view stored for this position rather than the passed object; both are the
        // same view here.
        container.removeView(views[position]);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_image_preview, null);
        ImageView image_drawee = (ImageView) view.findViewById(R.id.image);
        String path = mValues.get(position).path;
        // The extension check ignores case, so "a.GIF" also loads as an animated GIF with resource
        // disk caching; empty paths take the plain load.
        if (!TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif")) {
            GlideLoader.with(context).load(path).asGif().diskCacheStrategy(CacheStrategy.RESOURCE).into(image_drawee);
        } else {
            GlideLoader.with(context).load(path).into(image_drawee);
        }
        // Stored before being returned so destroyItem can find it later.
        views[position] = view;
        container.addView(view);
        return view;
    }
}
