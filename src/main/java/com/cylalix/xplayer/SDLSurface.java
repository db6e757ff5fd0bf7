/*
 * A SurfaceView with only the two framework constructors, so it behaves as a plain SurfaceView;
 * SDLActivity places it full size inside a ScaleFrameLayout.
 */
package com.cylalix.xplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for SDL's video surface: the native player that draws the PC's screen on it cannot run
 * here, so it stays a plain surface inside the ScaleFrameLayout.
 */
public class SDLSurface extends SurfaceView {

    public SDLSurface(Context context) {
        super(context);
    }

    public SDLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
