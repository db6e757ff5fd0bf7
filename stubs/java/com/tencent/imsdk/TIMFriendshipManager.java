// Stands in for Tencent IM SDK's TIMFriendshipManager: user profiles (no profile data is kept here).
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, TIMValueCallBack<List<TIMUserProfile>> cb) {
        List<TIMUserProfile> out = new ArrayList<>();
        // forceUpdate is ignored; the SDK uses it to bypass its cache.
        for (String id : identifiers) out.add(new TIMUserProfile(id));
        IMStandIn.ok(cb, out);
    }
}
