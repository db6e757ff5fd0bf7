/*
 * Provides a static facade over the SensorsDataAPI shared instance. init configures that instance
 * once with the server URL, a project super property and debug logging; track, login, logout and
 * registerDynamicSuperProperties then forward to the same shared instance. init must run first,
 * since the other calls use sharedInstance() without a Context. The singleton returned by
 * getInstance holds no state that these static methods use.
 */
package com.cylalix.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataDynamicSuperProperties;

import org.json.JSONObject;

public class AnalyticsManager {
    /**
     * getInstance creates this lazily with double-checked locking; volatile makes the constructed
     * instance visible to other threads.
     */
    private static volatile AnalyticsManager manager;
    final static String SA_PROJECT = "jxb";

    public interface Callback {
        boolean isLogin();
    }

    /**
     * The release and debug constants hold the same string, so debug mode changes only whether SDK
     * logging is enabled.
     */
    final static String SA_SERVER_URL_RELEASE = "http://analytics.example:10044/dataAcceptance/actOfAcc?project=jxb&systemCode=10&standard=eapi";
    final static String SA_SERVER_URL_DEBUG = "http://analytics.example:10044/dataAcceptance/actOfAcc?project=jxb&systemCode=10&standard=eapi";

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (manager == null) synchronized (AnalyticsManager.class) {
            if (manager == null) manager = new AnalyticsManager();
        }
        return manager;
    }

    /**
     * Chooses the URL and logging from the app's debuggable flag. Any exception is printed and
     * swallowed, so the caller is not told that setup failed.
     */
    public static void init(Context context) {
        try {
            boolean debuggable = isDebugMode(context);
            String url = SA_SERVER_URL_RELEASE;
            if (debuggable) {
                url = SA_SERVER_URL_DEBUG;
            }


            SensorsDataAPI.sharedInstance(context, new SAConfigOptions(url));
            JSONObject properties = new JSONObject();
            // The SDK attaches super properties to every tracked event, so each event carries
            // project "jxb".
            properties.put("project", SA_PROJECT);
            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);
            SensorsDataAPI.sharedInstance().enableLog(debuggable);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The builder is converted at call time, so later changes to it do not affect this event.
     */
    public static void track(String trackEventName, AnalyticsInfo builder) {
        SensorsDataAPI.sharedInstance().track(trackEventName, builder.bulid());
    }

    public static void track(String trackEventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(trackEventName, properties);
    }

    public static void track(String trackEventName) {
        SensorsDataAPI.sharedInstance().track(trackEventName, null);
    }

    public static void login(String login) {
        SensorsDataAPI.sharedInstance().login(login);
    }

    public static void logout() {
        SensorsDataAPI.sharedInstance().logout();
    }


    /**
     * The SDK asks for these properties as events are tracked. Each time, $is_login_id reflects
     * the callback's isLogin, or false when the callback is null; an exception yields null.
     */
    public static void registerDynamicSuperProperties(final Callback callback) {
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(
                new SensorsDataDynamicSuperProperties() {
                    @Override
                    public JSONObject getDynamicSuperProperties() {
                        try {
                            boolean loginid = false;
                            if (callback != null) {
                                loginid = callback.isLogin();
                            }

                            return new JSONObject()
                                    .put("$is_login_id", loginid);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            return null;
                        }
                    }
                }
        );
    }

    private static boolean isDebugMode(Context ctx) {
        boolean debuggable = false;

        try {

            ApplicationInfo info = ctx.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set in debuggable
            // builds. If reading the info fails, the result stays false.
            debuggable = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return debuggable;
    }
}
