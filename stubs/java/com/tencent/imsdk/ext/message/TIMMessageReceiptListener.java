// Stands in for Tencent IM SDK's TIMMessageReceiptListener: read receipts from peers.
package com.tencent.imsdk.ext.message;

import java.util.List;

public interface TIMMessageReceiptListener {
    void onRecvReceipt(List<TIMMessageReceipt> receipts);
}
