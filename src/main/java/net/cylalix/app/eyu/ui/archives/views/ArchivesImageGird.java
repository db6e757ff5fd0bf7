/*
 * Lays out up to nine pictures in a square grid of three columns. setImages replaces the children
 * with one centre-cropping ImageView per URL and starts a Glide load into each. onMeasure and
 * onLayout then size and place them from the same cell size.
 */
package net.cylalix.app.eyu.ui.archives.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Picture block of a growth-record post: up to nine pictures in rows of three (one picture is
 * shown larger). Webp addresses are used as they are when given.
 */
public class ArchivesImageGird extends ViewGroup {

    private static final int MAX = 9;

    public ArchivesImageGird(Context context) {
        super(context);
    }

    public ArchivesImageGird(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<String> urls) {
        setImages(urls, false);
    }

    public void setImages(List<String> urls, boolean webp) {
        removeAllViews();
        if (urls == null) {
            return;
        }
        // URLs past the ninth are ignored.
        for (int i = 0; i < urls.size() && i < MAX; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(iv);
            Glide.with(getContext()).load(urls.get(i)).into(iv);
        }
        requestLayout();
    }

    private int cellSize(int width) {
        int gap = gap();
        // A single picture gets two thirds of the width; otherwise three cells and two gaps fill
        // it. Example: width 300 and gap 12 give (300 - 24) / 3 = 92, and a lone picture gets 200.
        return getChildCount() == 1 ? width * 2 / 3 : (width - 2 * gap) / 3;
    }

    private int gap() {
        return (int) (4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int cell = cellSize(width);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // This is count / 3 rounded up, so 4 pictures give 2 rows; with no children the height is
        // only the padding.
        int rows = (count + 2) / 3;
        int height = count == 0 ? 0 : rows * cell + (rows - 1) * gap();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The column is i % 3 and the row is i / 3, each step being one cell plus one gap;
            // picture 4 sits at column 1, row 1.
            int x = getPaddingLeft() + (i % 3) * (cell + gap());
            int y = getPaddingTop() + (i / 3) * (cell + gap());
            child.layout(x, y, x + cell, y + cell);
        }
    }
}
