/*
 * Hands out one cached SharedPreferences wrapper whose file name comes from the signed-in user at
 * the moment of first use. Every later call reuses that file until resetInstanse() clears the
 * cache, so after a login or logout the reset must come before the next Instance() call or the
 * previous user's file keeps being read and written.
 */
package net.cylalix.app.eyu.recast.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * Preferences of the signed-in user (one file per user id); resetInstanse() drops the cached
 * file so that the next user gets their own.
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    /**
     * The file name is fixed on the first call, for example "recast_sp_42" for person id 42, or
     * plain "recast_sp" while no user is signed in; synchronized keeps two threads from building
     * two wrappers.
     */
    public static synchronized SPUtils Instance() {
        if (instance == null) {
            JyUser user = EyuApplication.I.getJyUser();
            String name = "recast_sp" + (user == null ? "" : "_" + user.getPersonid());
            instance = new SPUtils(EyuApplication.I.getSharedPreferences(name, Context.MODE_PRIVATE));
        }
        return instance;
    }

    /**
     * This only drops the cached wrapper; whatever was written stays in the old file and is not
     * copied to the next user's file.
     */
    public static synchronized void resetInstanse() {
        instance = null;
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, but a get on the same instance sees the new
        // value straight away.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long def) {
        return sp.getLong(key, def);
    }
}
