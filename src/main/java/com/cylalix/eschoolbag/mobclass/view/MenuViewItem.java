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
        // not picked up. The background must be a StateListDrawable whose current state is a
        // BitmapDrawable, otherwise the cast throws.
        if(width == -1 || height == -1)
        {
          StateListDrawable stateListDrawable = (StateListDrawable)getBackground();
          Drawable drawable = stateListDrawable.getCurrent();
          bitmap = ((BitmapDrawable)drawable).getBitmap();
          width = getWidth();
          height = getHeight();
        }
        if(bitmap == null || rawX < 0 || rawY < 0 || rawX >= width || rawY >= height)
        {
          return false;
        }
        // Maps view coordinates to bitmap pixels by scaling; a pixel value of 0 (fully transparent
        // black) rejects the touch so it passes to views underneath.
        if(0 == bitmap.getPixel((int)(rawX*((float)bitmap.getWidth()/width)), (int)(rawY*((float)bitmap.getHeight()/height))))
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
