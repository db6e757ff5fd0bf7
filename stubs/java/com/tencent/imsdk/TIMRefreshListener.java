// Stands in for Tencent IM SDK's TIMRefreshListener: conversations are loaded after login.
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
