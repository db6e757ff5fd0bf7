// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK): keeps each platform's dev info and one Platform per name.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();
    private static final Map<String, HashMap<String, Object>> DEV_INFO = new HashMap<>();

    public static synchronized void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        // Stored but never read here; ShareSDK configures the platform from it.
        DEV_INFO.put(name, info);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            platform = new Platform(name);
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
