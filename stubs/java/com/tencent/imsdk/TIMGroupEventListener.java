// Stands in for Tencent IM SDK's TIMGroupEventListener: group tips (join, quit, kick, info change).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
