// Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform (user id, token, extra fields).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> values = new HashMap<>();

    void put(String key, String value) {
        values.put(key, value);
    }

    void clear() {
        values.clear();
    }

    public String get(String key) {
        return values.get(key);
    }

    public String getUserId() {
        return values.get("userID");
    }

    public String getToken() {
        return values.get("token");
    }
}
