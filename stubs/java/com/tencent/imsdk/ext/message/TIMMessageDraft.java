// Stands in for Tencent IM SDK's TIMMessageDraft: an unsent draft of a conversation.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.TIMElem;

import java.util.ArrayList;
import java.util.List;

public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();
    private long timestamp;

    public List<TIMElem> getElems() {
        return elems;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
