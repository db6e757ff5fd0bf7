/*
 * A static holder: SDLActivity.onCreate stores itself here, and getContext returns null until that
 * has happened.
 */
package com.cylalix.xplayer;

import android.content.Context;

/**
 * The context the player runs in (set by SDLActivity), for its helpers.
 */
public class SDL {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }
}
