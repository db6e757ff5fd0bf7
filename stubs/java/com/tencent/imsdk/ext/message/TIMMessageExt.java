// Stands in for Tencent IM SDK's TIMMessageExt: the extended message calls, handed to TIMMessage.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMMessage;

public class TIMMessageExt {
    private final TIMMessage msg;

    public TIMMessageExt(TIMMessage msg) {
        this.msg = msg;
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return msg.checkEquals(locator);
    }

    public TIMMessageLocator getMessageLocator() {
        return msg.getMessageLocator();
    }

    public String getCustomStr() {
        return msg.getCustomStr();
    }

    public void setCustomStr(String str) {
        msg.setCustomStr(str);
    }

    public boolean isPeerReaded() {
        return msg.isPeerReaded();
    }

    public boolean remove() {
        return msg.remove();
    }

    public boolean setSender(String sender) {
        return msg.setSender(sender);
    }

    public boolean setTimestamp(long time) {
        return msg.setTimestamp(time);
    }
}
