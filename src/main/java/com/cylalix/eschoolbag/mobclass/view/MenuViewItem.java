package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Frame item whose touch area is the opaque shape of its background bitmap rather than its
 * rectangle.
 */
public class MenuViewItem extends FrameLayout
{
  private int width = -1;
  private int height = -1;
  private Bitmap bitmap;
  private boolean vibratorAble = true;
  
  public MenuViewItem(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public MenuViewItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public MenuViewItem(Context context)
  {
    super(context);
  }
  
  public void setVibratorAble(boolean flag){
    vibratorAble = flag;
  }
  
  // Only accept touches on non-transparent pixels of the background image
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    switch(event.getAction())
    {
      case MotionEvent.ACTION_DOWN:
        int rawX = (int)event.getX();
        int rawY = (int)event.getY();
        // Bitmap and size are cached on the first press, so a later background change or resize is
        // not picked up. The background is a StateListDrawable of pictures or a picture itself (the
        // board's previous page and the slides' next page get a plain picture); any other
        // background leaves the whole rectangle touchable.
        if(width == -1 || height == -1)
        {
          Drawable drawable = getBackground() instanceof StateListDrawable
              ? ((StateListDrawable) getBackground()).getCurrent() : getBackground();
          bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
          width = getWidth();
          height = getHeight();
        }
        if(rawX < 0 || rawY < 0 || rawX >= width || rawY >= height)
        {
          return false;
        }
        // Maps view coordinates to bitmap pixels by scaling; a pixel value of 0 (fully transparent
        // black) rejects the touch so it passes to views underneath.
        if(bitmap != null && 0 == bitmap.getPixel((int)(rawX*((float)bitmap.getWidth()/width)), (int)(rawY*((float)bitmap.getHeight()/height))))
        {
          return false;
        }
        if(vibratorAble){
          Vibrator vibrator= (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE); 
          vibrator.vibrate(100);
        }
        return super.onTouchEvent(event);
    }
    return super.onTouchEvent(event);
  }
}
