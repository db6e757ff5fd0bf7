/*
 * Process-wide static holder for the Application and for the screen-capture MediaProjectionManager
 * with its permission result intent and code. It also keeps a mode value that is persisted in
 * preferences under "Mode". init must run first, because getContext, getString and both mode
 * methods use the stored Application.
 */
package com.cylalix.eschoolbag.mobclass;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

public class AppContext {
    public static Application mContext;
    private static int mode = 0; // 0表示点滴模式，1表示示范模式(default)
    private static MediaProjectionManager mMpmngr;
    private static Intent mResultIntent = null;
    public static void init(Application application){
        mContext = application;
    }
    public static Context getContext(){
        return mContext;
    }
    public static boolean isDiandi(){
        // Reloads the mode from preferences on every call, defaulting to 1, so the stored value
        // always replaces the in-memory field.
        mode = PreferencesUtil.getIntData(mContext, "Mode", 1);
        return mode == 0;
    }
    public static void setMode(int newMode){
        mode = newMode;
        PreferencesUtil.setIntData(mContext, "Mode", mode);
    }

    public static String getString(int stringid){
        return mContext.getString(stringid);
    }

    public static MediaProjectionManager getMpmngr(){return mMpmngr;}

    public static void setMpmngr(MediaProjectionManager mpmngr){mMpmngr = mpmngr;}

    public static Intent getResultIntent(){return mResultIntent;}

    public static void setResultIntent(Intent resultIntent){mResultIntent = resultIntent;}

    public static int getResultCode() {
        return mResultCode;
    }

    public static void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }

    private static int mResultCode;
}
