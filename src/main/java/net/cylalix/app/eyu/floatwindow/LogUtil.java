/*
 * Static helpers that write error and debug lines under one fixed tag through android.util.Log.
 */
package net.cylalix.app.eyu.floatwindow;

import android.util.Log;

class LogUtil {
    private static final String TAG = "FloatWindow";
   
    static void e(String msg){
        Log.e(TAG, msg);
    }    
    static void d(String msg){
        Log.d(TAG, msg);
    }
}
