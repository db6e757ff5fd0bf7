// Stands in for Tencent IM SDK's TIMMessageRevokedListener: another user revoked a message.
package com.tencent.imsdk.ext.message;

public interface TIMMessageRevokedListener {
    void onMessageRevoked(TIMMessageLocator locator);
}
