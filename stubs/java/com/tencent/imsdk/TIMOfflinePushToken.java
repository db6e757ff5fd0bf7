// Stands in for Tencent IM SDK's TIMOfflinePushToken: a vendor push token registered with the IM cloud.
package com.tencent.imsdk;

public class TIMOfflinePushToken {
    private final long busiId;
    private final String token;

    public TIMOfflinePushToken(long busiId, String token) {
        this.busiId = busiId;
        this.token = token;
    }
}
