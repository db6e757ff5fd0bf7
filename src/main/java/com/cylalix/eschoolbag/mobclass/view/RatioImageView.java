/*
 * An ImageView whose height follows its width at a ratioX:ratioY proportion, taken from the
 * ratio_imageview XML attributes or from setRatio; while either value is zero it keeps the size
 * the base ImageView measured.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cylalix.eschoolbag.mobclass.R;

public class RatioImageView extends ImageView {
    private float ratioX = 0;
    private float ratioY = 0;

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs);
    }

    public RatioImageView(Context context) {
        this(context,null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Both attributes default to 0, which turns the ratio off. The TypedArray is recycled once the
     * two floats have been copied into the fields.
     */
    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ratio_imageview);
        ratioX = typedArray.getFloat(R.styleable.ratio_imageview_ratiox,0);
        ratioY = typedArray.getFloat(R.styleable.ratio_imageview_ratioy,0);
        typedArray.recycle();
    }

    public void setRatio(float x,float y){
        this.ratioX = x;
        this.ratioY = y;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float w = getMeasuredWidth();
        if(ratioX != 0 && ratioY != 0) {
            // For example, ratioX 16, ratioY 9 and a measured width of 320 give 320 / 16 * 9 =
            // 180, truncated to an int when applied.
            float h = (w / ratioX) * ratioY;
            setMeasuredDimension((int) w, (int) h);
        }
    }
}
