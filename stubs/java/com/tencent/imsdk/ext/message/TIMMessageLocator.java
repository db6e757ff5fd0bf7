// Stands in for Tencent IM SDK's TIMMessageLocator: finds a message by conversation, seq and rand.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMConversationType;

public class TIMMessageLocator {
    private final TIMConversationType conversationType;
    private final String conversationId;
    private long seq, rand, timestamp;
    private boolean self;

    public TIMMessageLocator() {
        this(null, null);
    }

    public TIMMessageLocator(TIMConversationType conversationType, String conversationId) {
        this.conversationType = conversationType;
        this.conversationId = conversationId;
    }

    public TIMConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationId() {
        return conversationId;
    }

    public TIMMessageLocator setSeq(long seq) {
        this.seq = seq;
        return this;
    }

    public long getSeq() {
        return seq;
    }

    public TIMMessageLocator setRand(long rand) {
        this.rand = rand;
        return this;
    }

    public long getRand() {
        return rand;
    }

    public TIMMessageLocator setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public TIMMessageLocator setSelf(boolean self) {
        this.self = self;
        return this;
    }
}
