/*
 * Base for conversation list entries: subclasses supply the avatar, name, summary, unread count
 * and last message time. This class turns that time into the sort order and uses the peer plus the
 * type as identity.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * 会话 of the conversation list; newer conversations sort first.
 */
public abstract class Conversation implements Comparable<Conversation> {

    /** The peer: a user's IM account or a group id. */
    protected String identify;
    /**
     * Part of identity together with identify, so one id under two types counts as two
     * conversations.
     */
    protected TIMConversationType type;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public abstract int getAvatar();

    public abstract void navToDetail(Context context);

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    public abstract long getLastMessageTime();

    @Override
    public int compareTo(Conversation another) {
        // The arguments are swapped to sort descending: with 200 here and 100 in another,
        // Long.compare(100, 200) is -1, so this entry comes first.
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Conversation)) return false;
        Conversation that = (Conversation) o;
        // A null identify matches nothing but the same object, and hashCode returns 0 for it, so
        // equals and hashCode stay consistent.
        return identify != null && identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return identify == null ? 0 : identify.hashCode() * 31 + (type == null ? 0 : type.hashCode());
    }
}
