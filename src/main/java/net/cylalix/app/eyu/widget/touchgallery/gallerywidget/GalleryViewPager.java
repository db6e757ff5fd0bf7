/*
 * HackyViewPager subclass with only pass-through constructors; all paging behaviour comes from
 * HackyViewPager itself.
 */
package net.cylalix.app.eyu.widget.touchgallery.gallerywidget;

import android.content.Context;
import android.util.AttributeSet;

import net.cylalix.app.eyu.widget.photoview.HackyViewPager;

/**
 * Pager of full-screen zoomable pictures.
 */
public class GalleryViewPager extends HackyViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
