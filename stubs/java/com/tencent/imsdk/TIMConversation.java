// Stands in for Tencent IM SDK's TIMConversation: the logged-in user's C2C, group or system conversation,
// whose messages IMStandIn keeps in memory.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public String getGroupName() {
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = type == TIMConversationType.Group ? IMStandIn.groups.get(peer) : null;
            return g == null ? "" : g.name;
        }
    }

    private static String me() {
        return TIMManager.getInstance().getLoginUser();
    }

    /** Messages from others the logged-in user has not read. */
    public long getUnreadMessageNum() {
        String me = me();
        long n = 0;
        synchronized (IMStandIn.class) {
            for (TIMMessage m : IMStandIn.visible(type, me, peer)) if (!m.isSelf() && !m.readBy.contains(me)) n++;
        }
        return n;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        send(msg, cb, true);
    }

    /** Sends without keeping the message (typing state and the like): only a receiver online now gets it. */
    public void sendOnlineMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        // Only a send to oneself reaches the listeners here, so an online message to another user
        // is never received, unlike with the SDK.
        send(msg, cb, false);
    }

    private void send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb, boolean keep) {
        String me = me();
        int error = 0;
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = type == TIMConversationType.Group ? IMStandIn.group(peer) : null;
            if (me.isEmpty()) error = IMStandIn.ERR_NOT_LOGGED_IN;
            else if (type == TIMConversationType.System || peer.isEmpty()) error = IMStandIn.ERR_INVALID;
            else if (g != null && g.deleted) error = IMStandIn.ERR_NO_GROUP;
            else if (g != null && g.left.contains(me)) error = IMStandIn.ERR_NOT_MEMBER;
            else {
                if (g != null) IMStandIn.join(g, me);
                if (keep) IMStandIn.store(msg, type, me, peer, me);
                else IMStandIn.stamp(msg, type, me, peer, me);
            }
        }
        if (error != 0) {
            msg.status = TIMMessageStatus.SendFail;
            IMStandIn.fail(cb, error, error == IMStandIn.ERR_NOT_LOGGED_IN ? "not logged in" : "can't send to " + type + " " + peer);
            return;
        }
        if (type == TIMConversationType.C2C && peer.equals(me)) IMStandIn.deliver(msg);
        IMStandIn.ok(cb, msg);
    }

    /** Up to count messages older than last (the newest when last is null), newest first. */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        long before = last == null || last.seq == 0 ? Long.MAX_VALUE : last.seq;
        synchronized (IMStandIn.class) {
            List<TIMMessage> all = IMStandIn.visible(type, me(), peer);
            for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
                if (all.get(i).seq < before) out.add(all.get(i));
            }
        }
        IMStandIn.ok(cb, out);
    }

    /** All messages are local here, so this is {@link #getMessage}. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        getMessage(count, last, cb);
    }

    /** Up to count messages newer than last, oldest first. */
    public void getMessageForward(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        long after = last == null ? 0 : last.seq;
        synchronized (IMStandIn.class) {
            for (TIMMessage m : IMStandIn.visible(type, me(), peer)) {
                if (m.seq > after && out.size() < count) out.add(m);
            }
        }
        IMStandIn.ok(cb, out);
    }

    public void findMessages(List<TIMMessageLocator> locators, TIMValueCallBack<List<TIMMessage>> cb) {
        List<TIMMessage> out = new ArrayList<>();
        synchronized (IMStandIn.class) {
            List<TIMMessage> all = IMStandIn.visible(type, me(), peer);
            for (TIMMessageLocator l : locators) {
                for (TIMMessage m : all) if (m.checkEquals(l)) out.add(m);
            }
        }
        IMStandIn.ok(cb, out);
    }

    /** Marks msg and everything before it (all when msg is null) as read by the logged-in user. */
    public void setReadMessage(TIMMessage msg, TIMCallBack cb) {
        String me = me();
        synchronized (IMStandIn.class) {
            for (TIMMessage m : IMStandIn.visible(type, me, peer)) if (msg == null || m.seq <= msg.seq) m.readBy.add(me);
        }
        IMStandIn.ok(cb);
    }

    public void revokeMessage(TIMMessage msg, TIMCallBack cb) {
        if (msg.seq == 0) {
            IMStandIn.fail(cb, IMStandIn.ERR_INVALID, "message was not sent");
            return;
        }
        // No other user is notified and no age limit is checked here; the SDK revokes on the
        // server, tells the other side and refuses messages sent too long ago.
        msg.status = TIMMessageStatus.HasRevoked;
        IMStandIn.ok(cb);
    }

    /** Keeps msg in this conversation for the logged-in user only, as sent by sender. */
    public int saveMessage(TIMMessage msg, String sender, boolean isRead) {
        String me = me();
        synchronized (IMStandIn.class) {
            IMStandIn.store(msg, type, me, peer, sender == null ? "" : sender);
            msg.localTo = me;
            if (isRead) msg.readBy.add(me);
        }
        return 0;
    }
}
