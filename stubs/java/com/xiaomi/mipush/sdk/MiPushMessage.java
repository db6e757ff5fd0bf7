// Stand-in for Xiaomi push's MiPushMessage: content and extras of one push.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String content;
    private final Map<String, String> extra = new HashMap<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", extra=" + extra + "}";
    }
}
