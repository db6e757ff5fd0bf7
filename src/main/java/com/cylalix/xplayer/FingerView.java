/*
 * View that draws a translucent touch marker, a filled disc plus a fainter ring, at its public x
 * and y. While either coordinate is negative, nothing is drawn. The view does not redraw itself
 * when x or y change.
 */
package com.cylalix.xplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class FingerView extends View {
    public float x = -1;
    public float y = -1;
    public int circleWidth = 80;
    public int ringWidth = 10;

    private Paint mPaint;

    public FingerView(Context context) {
        super(context);
        init(context);
    }

    public FingerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FingerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // These DisplayUtil.dip2px results for 15 and 4 replace the field defaults of 80 and 10.
        circleWidth = DisplayUtil.dip2px(context, 15);
        ringWidth = DisplayUtil.dip2px(context, 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ( x < 0 || y < 0 ){
            return;
        }

        mPaint.setColor(0x807FCAFF);
        mPaint.setStyle(Paint.Style.FILL);
        // Both circles are centred at x and y shifted left and up by circleWidth/2, using integer
        // division (15 gives 7). The radii are circleWidth and circleWidth + ringWidth. The fill
        // uses alpha 0x80 and the ring 0x40.
        canvas.drawCircle(x-circleWidth/2, y-circleWidth/2, circleWidth, mPaint);
        mPaint.setColor(0x407FCAFF);
        mPaint.setStyle(Paint.Style.STROKE);
        // Integer division: a ringWidth of 5 gives a stroke of 2.
        mPaint.setStrokeWidth(ringWidth/2);
        canvas.drawCircle(x-circleWidth/2, y-circleWidth/2, circleWidth + ringWidth, mPaint);
    }
}
