/*
 * Singleton that ties a session together. initUser keeps the user fields, and onStart builds a
 * fresh EventBean and chooses the file name. onEvent counts into that bean, and onStop stamps the
 * end time and writes the bean's JSON through EventCache. onSend then hands the whole cache folder
 * to the EventEngine for upload.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventManager {

    private static final String TAG = "EventManager";

    public EventBean tyEventBean;
    public EventEngine tyEventEngine = new EventEngine();
    public static EventManager tyEventManager;
    private EventUser eventUser;
    /**
     * Static and set by each onStart to "event_" plus the start time in the yyyy_MM_dd_HH_mm_ss
     * pattern. Two sessions started within the same second therefore share one file, and the later
     * write replaces the earlier.
     */
    public static String FILE_NAME = "event";

    public static synchronized EventManager getManager() {
        if (tyEventManager == null) {
            tyEventManager = new EventManager();
        }
        return tyEventManager;
    }

    public void setDebug(boolean flag) {
        if (tyEventEngine == null) {
            tyEventEngine = new EventEngine();
        }
        tyEventEngine.setDebug(flag);
    }

    public void initUser(String userId, String platformCode, String userSessionId, String loginPlatformCode) {
        if (eventUser == null) {
            eventUser = new EventUser();
        }
        eventUser.setUserId(userId);
        eventUser.setPlatformCode(platformCode);
        eventUser.setUserSessionId(userSessionId);
        eventUser.setLoginPlatformCode(loginPlatformCode);
    }

    public void onStart(Context context) {
        //记录登录时间
        String startTime = getCurDateString();


        tyEventBean = new EventBean(context);
        // The user set by initUser is copied at this point, so initUser must come before onStart
        // for the user to appear in this session's record.
        tyEventBean.setEventUser(eventUser);
        tyEventBean.start(startTime);
        FILE_NAME = "event_" + startTime;
    }

    public void onEvent(int eventID) {
        if (tyEventBean != null) {
            tyEventBean.addEvent(eventID);
        }
    }

    public boolean onStop() {
        boolean isWriten = false;
        //记录登出时间
        String endTime = getCurDateString();
        // Without a prior onStart there is no bean, so nothing is written and false is returned,
        // which keeps EventAgent.onStop from starting an upload.
        if (tyEventBean != null) {
            tyEventBean.end(endTime);
            writeEvent(FILE_NAME, tyEventBean.toJson().toString());
            isWriten = true;
        }
        return isWriten;
    }

    private String getCurDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.CHINA);
        String startTime = sdf.format(new Date());
        return startTime;
    }

    public void writeEvent(String key, String value) {
        EventCache.writeCache(key, value);

    }

    public String readEvent(String key) {

        return EventCache.readCache(key);
    }

    public void onSend() {
        tyEventEngine.start();
    }

    public void onRelease() {
        tyEventBean = null;
        tyEventEngine = null;
        // Clearing tyEventManager makes the next getManager call build a fresh manager with a new
        // engine.
        tyEventManager = null;
    }

}
