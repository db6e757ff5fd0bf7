/*
 * Shows one Bitmap per row of a BaseQuickAdapter list. convert finds the first ImageView in the
 * row's view tree and puts the bitmap in it, so any row layout works as long as it holds an
 * ImageView.
 */
package net.cylalix.app.eyu.ui.review;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The pages of a paper being marked, one picture a row.
 */
public class ReviewImageListAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {

    public ReviewImageListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        // The tree is searched on every bind rather than looked up by id, so the row layout needs
        // no fixed ImageView id.
        ImageView imageView = firstImage(helper.itemView);
        if (imageView != null) {
            imageView.setImageBitmap(item);
        }
    }

    /**
     * Searches depth-first in child order, returning the view itself if it is an ImageView. It
     * returns null when there is none, and the row is then left unchanged.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = firstImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
