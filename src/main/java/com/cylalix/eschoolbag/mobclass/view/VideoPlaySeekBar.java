/*
 * A SeekBar that resizes its thumb drawable, once at construction, to a square of
 * ViewUtil.x(context, 52) pixels on each side.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class VideoPlaySeekBar extends SeekBar {

    private Drawable thumb;

    public VideoPlaySeekBar(Context context) {
        this(context,null);
    }

    public VideoPlaySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoPlaySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView(){
        thumb = getThumb();
        ViewUtil.screen_w(getContext());
        int drawablew= ViewUtil.x(getContext(),52);
        // The bounds begin at the origin, so the thumb is always square whatever its intrinsic
        // size.
        thumb.setBounds(0,0,drawablew,drawablew);
    }
}
