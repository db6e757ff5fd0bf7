// Stands in for Tencent IM SDK's TIMUserProfile. No profile is kept in the cloud here, so nickname and
// custom fields are empty and the app falls back to its own user lookup.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;

    TIMUserProfile(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return "";
    }

    public Map<String, byte[]> getCustomInfo() {
        return new HashMap<>();
    }
}
