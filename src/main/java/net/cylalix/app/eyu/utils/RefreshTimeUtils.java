/*
 * Decides whether a screen should refresh by comparing the current time with a per-user timestamp
 * kept in preferences. saveNow records the time and autoRefresh checks it.
 */
package net.cylalix.app.eyu.utils;

import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

public class RefreshTimeUtils {

    /**
     * 1800 * 10 * 100 = 1,800,000 ms, which is thirty minutes.
     */
    public static final long INTERVAL = 1800 * 10 * 100;

    static RefreshTimeUtils utils = new RefreshTimeUtils();

    public RefreshTimeUtils getInstance(){
        return utils;
    }


    public static boolean autoRefresh(Object object,JyUser jyUser){
        //刷新开关
        boolean autoRef = false;
        // The key is the caller's simple class name followed by the user's person id, so each
        // screen and user pair has its own timer. jyUser must not be null.
        long lastTime = PreferencesUtil.getLongData(EyuApplication.I,object.getClass().getSimpleName()+jyUser.getPersonid());
        long nowTime = System.currentTimeMillis();
        if(nowTime - lastTime > INTERVAL){
            autoRef = true;
        }
        return autoRef;
    }

    public static void saveNow(Object object,JyUser jyUser){
        long nowTime = System.currentTimeMillis();
        PreferencesUtil.setLongData(EyuApplication.I,object.getClass().getSimpleName()+jyUser.getPersonid(),nowTime);
    }

    public static void LogTime(){
    }
}
