// Stands in for Tencent IM SDK's TIMManagerExt: the extended manager calls, handed to TIMManager.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt INSTANCE = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return INSTANCE;
    }

    public int initStorage(String identifier, TIMCallBack cb) {
        return TIMManager.getInstance().initStorage(identifier, cb);
    }

    public List<TIMConversation> getConversationList() {
        return TIMManager.getInstance().getConversationList();
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        // Here this also deletes the conversation's local messages, whereas the SDK's
        // TIMManagerExt.deleteConversation keeps them and only deleteConversationAndLocalMsgs
        // removes them.
        return TIMManager.getInstance().deleteConversationAndLocalMsgs(type, peer);
    }
}
