// Stands in for Tencent IM SDK's TIMSdkConfig: the app id given to TIMManager.init.
package com.tencent.imsdk;

public class TIMSdkConfig {
    private final int sdkAppId;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public int getSdkAppId() {
        return sdkAppId;
    }
}
