// Stands in for Tencent IM SDK's TIMMessageListener: new messages for the logged-in user.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the messages from reaching the listeners added after this one. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
