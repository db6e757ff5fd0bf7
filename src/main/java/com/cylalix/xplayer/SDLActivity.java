/*
 * Builds the player screen in code: a black ScaleFrameLayout holding a full-size SDLSurface, with
 * centred white text joining the "remote1" and "remote2" extras as address:port. mSingleton tracks
 * the live instance so the static exit can finish it from anywhere. onDestroy clears it only when
 * it still points to this instance, so an older instance being destroyed cannot clear a newer one.
 */
package com.cylalix.xplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;

/**
 * Stand-in for the native SDL player that shows and controls the PC's screen: the native library
 * cannot run here, so this screen takes the PC address and ports from the extras "remote1" (ip),
 * "remote2" (video port), "remote3" (event port) and "remote4" (reserve port), shows the
 * ScaleFrameLayout with its SDLSurface and the address it would play, and closes on exit.
 */
public class SDLActivity extends Activity {
    private static SDLActivity mSingleton;

    /** Closes the player if it is open. */
    public static void exit(Context context) {
        // Does nothing when no instance is open or it is already finishing.
        if (mSingleton != null && !mSingleton.isFinishing()) {
            mSingleton.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        SDL.setContext(this);
        ScaleFrameLayout layout = new ScaleFrameLayout(this);
        SDLSurface surface = new SDLSurface(this);
        surface.setId(R.id.surface);
        layout.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView tvAddress = new TextView(this);
        tvAddress.setTextColor(Color.WHITE);
        // A missing extra is joined as the text "null" by string concatenation.
        tvAddress.setText(getIntent().getStringExtra("remote1") + ":" + getIntent().getStringExtra("remote2"));
        layout.addView(tvAddress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layout.setBackgroundColor(Color.BLACK);
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced mSingleton, so it is cleared only when it is
        // this one.
        if (mSingleton == this) {
            mSingleton = null;
        }
        super.onDestroy();
    }
}
