// Stands in for Tencent IM SDK's TIMUserConfigMsgExt: message options of a TIMUserConfig.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMUserConfig;

public class TIMUserConfigMsgExt {
    private final TIMUserConfig config;

    public TIMUserConfigMsgExt(TIMUserConfig config) {
        this.config = config;
    }

    public TIMUserConfigMsgExt setMessageReceiptListener(TIMMessageReceiptListener listener) {
        config.setMessageReceiptListener(listener);
        return this;
    }
}
