// Stands in for Tencent IM SDK's TIMGroupMemberInfo: a member of a group kept by IMStandIn.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMGroupMemberInfo {
    /** Member roles as the SDK numbers them. */
    static final int NORMAL = 200;

    private final String user;
    /** Fields the platform's server sets on the member (e.g. "MemberDefined1"). */
    final Map<String, byte[]> customInfo = new HashMap<>();

    TIMGroupMemberInfo(String user) {
        this.user = user;
    }

    public String getUser() {
        return user;
    }

    public String getNameCard() {
        return "";
    }

    /**
     * Every member gets the normal role here, owners and admins too, unlike the SDK.
     */
    public int getRole() {
        return NORMAL;
    }

    public Map<String, byte[]> getCustomInfo() {
        return new HashMap<>(customInfo);
    }
}
