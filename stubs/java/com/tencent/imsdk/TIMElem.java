// Stands in for Tencent IM SDK's TIMElem: one part of a message.
package com.tencent.imsdk;

public class TIMElem {
    private final TIMElemType type;
    /** Who sent the element's files up; set when its message is sent or stored. Null while it is still being sent. */
    String owner;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    /** A local file path as the logged-in user sees it: the sender's own path, empty for others until they download it. */
    String local(String path) {
        return owner == null || owner.isEmpty() || owner.equals(TIMManager.getInstance().getLoginUser()) ? path : "";
    }
}
