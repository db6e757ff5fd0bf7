// Stands in for Tencent IM SDK's TIMGroupSystemElem: a group notice (dissolved, invited, kicked, quit, custom)
// in the System conversation. Only the cloud sends these; here a test builds one for IMStandIn.deliverIncoming.
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final byte[] userData;

    public TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, byte[] userData) {
        super(TIMElemType.GroupSystem);
        this.subtype = subtype;
        this.groupId = groupId;
        this.userData = userData;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    public byte[] getUserData() {
        return userData;
    }
}
