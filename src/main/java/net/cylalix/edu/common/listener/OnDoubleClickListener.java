/*
 * Detects a double tap from raw touch-down events. Each ACTION_DOWN is compared with the time and
 * screen position of the last stored down, and a close enough pair calls the subclass's
 * onDoubleClick.
 */
package net.cylalix.edu.common.listener;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;

public abstract class OnDoubleClickListener implements View.OnTouchListener {
    /**
     * Starting at 0 puts the first tap far outside the 300 ms window, so that tap is stored and
     * never counted as a double tap.
     */
    private long lasttime = 0;
    private PointF lastPoint = new PointF();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float newX = event.getRawX();//view移动到那里X
        float newY = event.getRawY();//view移动到那里Y
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long time = System.currentTimeMillis();
            // Example: at a density where 30dp is 90 px, downs at 1000 ms and 1250 ms that are 20
            // px apart count as a double tap. The second tap is not stored, so a third nearby down
            // before 1300 ms also counts.
            if (time - lasttime <= 300  //时间间隔小于等于0.3秒
                    && Math.abs(lastPoint.x - newX) <= SizeUtils.dp2px(30)
                    && Math.abs(lastPoint.y - newY) <= SizeUtils.dp2px(30)) {
                //如果点击的停留在屏幕的同一位置，就认定为双击事件
                //停留在横纵30dp以内，且相隔0.3秒内的连续点击就认定为双击
                onDoubleClick(v);
                return true;
            } else {
                lasttime = time;
                lastPoint.x = newX;
                lastPoint.y = newY;
            }
        }
        return false;
    }

    public abstract void onDoubleClick(View v);

}
