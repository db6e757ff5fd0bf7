// Stands in for Tencent IM SDK's TIMMessage: a message with its elements, kept in memory by IMStandIn.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis() * 1000);

    private final List<TIMElem> elems = new ArrayList<>();
    private final long uniqueId = IDS.incrementAndGet();
    private final long rand = new Random().nextInt(Integer.MAX_VALUE);
    /** Conversation: its type, the two users of a C2C one (party, peer) or the group id (peer). */
    TIMConversationType type;
    String party, peer;
    String sender = "";
    long seq, time = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;
    /** Set for a message saved locally: only this user sees it. */
    String localTo;
    final Set<String> readBy = new HashSet<>(), removedFor = new HashSet<>();
    private String customStr = "";
    private TIMMessageOfflinePushSettings pushSettings;

    boolean visibleTo(String user) {
        return (localTo == null || localTo.equals(user)) && !removedFor.contains(user);
    }

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    /** Takes the other message's elements and custom string, so it can be sent again. */
    public boolean copyFrom(TIMMessage other) {
        elems.clear();
        elems.addAll(other.elems);
        customStr = other.customStr;
        return true;
    }

    /** The conversation as the logged-in user sees it; null while the message is not sent or saved. */
    public TIMConversation getConversation() {
        if (type == null) return null;
        String me = TIMManager.getInstance().getLoginUser();
        return new TIMConversation(type, type == TIMConversationType.C2C && peer.equals(me) ? party : peer);
    }

    public String getMsgId() {
        return String.valueOf(uniqueId);
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public long getSeq() {
        return seq;
    }

    public long getRand() {
        return rand;
    }

    public long timestamp() {
        return time;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.isEmpty() || sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public TIMMessageStatus status() {
        return removedFor.contains(TIMManager.getInstance().getLoginUser()) ? TIMMessageStatus.HasDeleted : status;
    }

    /**
     * Succeeds with a profile that holds only the sender's id, with no server lookup, where the
     * SDK fetches the stored profile.
     */
    public void getSenderProfile(TIMValueCallBack<TIMUserProfile> cb) {
        IMStandIn.ok(cb, new TIMUserProfile(sender));
    }

    /** The sender as a member of the message's group; null outside groups. */
    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        if (type != TIMConversationType.Group) return null;
        synchronized (IMStandIn.class) {
            TIMGroupMemberInfo info = IMStandIn.group(peer).members.get(sender);
            return info != null ? info : new TIMGroupMemberInfo(sender);
        }
    }

    /** The logged-in user's receive option for the message's group. */
    public TIMGroupReceiveMessageOpt getRecvFlag() {
        if (type != TIMConversationType.Group) return TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        synchronized (IMStandIn.class) {
            TIMGroupReceiveMessageOpt opt = IMStandIn.group(peer).opts.get(TIMManager.getInstance().getLoginUser());
            return opt != null ? opt : TIMGroupReceiveMessageOpt.ReceiveAndNotify;
        }
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        pushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return pushSettings;
    }

    public void setCustomStr(String str) {
        customStr = str;
    }

    public String getCustomStr() {
        return customStr;
    }

    public boolean setSender(String sender) {
        this.sender = sender == null ? "" : sender;
        return true;
    }

    public boolean setTimestamp(long time) {
        this.time = time;
        return true;
    }

    /** Deletes the message for the logged-in user. */
    public boolean remove() {
        synchronized (IMStandIn.class) {
            removedFor.add(TIMManager.getInstance().getLoginUser());
        }
        return true;
    }

    /** For a C2C message: whether the other user has read it. */
    public boolean isPeerReaded() {
        if (type != TIMConversationType.C2C) return false;
        String me = TIMManager.getInstance().getLoginUser();
        synchronized (IMStandIn.class) {
            return readBy.contains(party.equals(me) ? peer : party);
        }
    }

    public TIMMessageLocator getMessageLocator() {
        TIMConversation c = getConversation();
        return new TIMMessageLocator(c == null ? null : c.getType(), c == null ? null : c.getPeer())
                .setSeq(seq).setRand(rand).setTimestamp(time).setSelf(isSelf());
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator.getSeq() == seq && locator.getRand() == rand;
    }

    @Override
    public String toString() {
        return "TIMMessage{id=" + uniqueId + ", type=" + type + ", peer=" + peer + ", sender=" + sender
                + ", seq=" + seq + ", status=" + status + ", elems=" + elems.size() + "}";
    }
}
