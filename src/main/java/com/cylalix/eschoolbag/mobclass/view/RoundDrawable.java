/*
 * A Drawable that fills its bounds with one paint color as a rectangle, a rounded rectangle or a
 * circle. The no-argument constructor creates the anti-aliased Paint and applies the defaults
 * (rounded rectangle, translucent black), and the other constructors chain to it before
 * overriding. setBounds recomputes the size, the rectangle and a radius of half the shorter side,
 * and draw chooses the shape from type.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class RoundDrawable extends Drawable {

    private TYPE default_type = TYPE.RoundRect;
    private int default_color = Color.parseColor("#4c000000");

    private Paint mPaint;

    public enum TYPE{
        RECT,
        RoundRect,
        CIRCLE
    }

    private TYPE type;

    private int color;

    private RectF rectF;

    private int width,height;

    private float radius;

    public RoundDrawable() {
        // Fields are still at their initial values at this point, so type is always null and color
        // always 0, and both defaults apply.
        if(type == null){
            type = default_type;
        }
        if(color == 0) {
            color = default_color;
        }
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
    }

    public RoundDrawable(int color) {
        // this() must run first because setColor writes to mPaint, which the no-argument
        // constructor creates.
        this();
        setColor(color);
        setType(default_type);
    }

    public RoundDrawable(TYPE type,int color) {
        this();
        setColor(color);
        setType(type);
    }

    public void setColor(int color) {
        this.color = color;
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setType(TYPE type) {
        this.type = type;
        invalidateSelf();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        width = (right-left);
        height = (bottom-top);
        Log.i("RoundDrawable", "setBounds: width="+width+" height="+height);
        // The rectangle starts at 0,0 and has only the size of the bounds; left and top serve just
        // to compute width and height.
        rectF = new RectF(0,0,width,height);
        // Integer division: bounds of 100 by 41 give 41 / 2 = 20, so the rounded rectangle becomes
        // a pill with fully round ends.
        radius = width > height ? (height/2) : (width/2);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        switch (type){
            case RECT:
                canvas.drawRect(rectF,mPaint);
                break;
            case RoundRect:
                canvas.drawRoundRect(rectF,radius,radius,mPaint);
                break;
            case CIRCLE:
                // The center also uses integer halves; for 100 by 40 the circle sits at (50, 20)
                // with radius 20.
                canvas.drawCircle(width/2,height/2,radius,mPaint);
                break;
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the color can carry alpha and the rounded or circular
        // shapes leave corners uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
