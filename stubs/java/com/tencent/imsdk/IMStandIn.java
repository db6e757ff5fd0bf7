// Stands in for the Tencent IM cloud: keeps every conversation's messages and the groups in memory on this
// machine, so several users logging in here in turn see each other's messages, and delivers messages to the
// listeners on the main looper. deliverIncoming is the hook a test calls to receive a message from another user.
package com.tencent.imsdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.conversation.ProgressInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IMStandIn {
    static final int ERR_INVALID = 6001, ERR_NOT_LOGGED_IN = 6014, ERR_NOT_INIT = 6017, ERR_SIG = 70001, ERR_FILE = 6004,
            ERR_NOT_MEMBER = 10007, ERR_NO_GROUP = 10010;

    /** Messages of each conversation in sending order, by {@link #key}. */
    static final Map<String, List<TIMMessage>> threads = new HashMap<>();
    static final Map<String, Group> groups = new HashMap<>();
    static final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private static long lastSeq;

    static final class Group {
        String name = "", notification = "";
        final Map<String, byte[]> customInfo = new HashMap<>();
        final Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
        final Map<String, TIMGroupReceiveMessageOpt> opts = new HashMap<>();
        /** Users who quit or were removed; they can't send until invited again. */
        final Set<String> left = new HashSet<>();
        boolean deleted;
    }

    private IMStandIn() {
    }

    /**
     * Test hook: {@code sender} sends {@code msg} into the logged-in user's conversation {@code type}/{@code peer}
     * (for C2C the peer is the other user, for Group the group id). The message is stored and delivered to the
     * message listeners, and group tips also to the group event listener, as the cloud would.
     */
    public static void deliverIncoming(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        String me = TIMManager.getInstance().getLoginUser();
        synchronized (IMStandIn.class) {
            store(msg, type, peer, type == TIMConversationType.C2C ? me : peer, sender);
            if (type == TIMConversationType.System) msg.localTo = me;
            if (type == TIMConversationType.Group && !group(peer).left.contains(sender)) join(group(peer), sender);
        }
        deliver(msg);
    }

    /** The platform's server creating group {@code groupId} in the cloud with its members (no tips, as the REST call). */
    public static void createGroup(String groupId, List<String> members) {
        synchronized (IMStandIn.class) {
            for (String m : members) join(group(groupId), m);
        }
    }

    /** The platform's server setting (or with null removing) a custom field of a group member, as its REST call does. */
    public static void setMemberCustomInfo(String groupId, String user, String key, String value) {
        synchronized (IMStandIn.class) {
            TIMGroupMemberInfo m = group(groupId).members.get(user);
            if (m != null && value == null) m.customInfo.remove(key);
            else if (m != null) m.customInfo.put(key, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    static String key(TIMConversationType type, String a, String b) {
        if (type != TIMConversationType.C2C) return type + ":" + b;
        return a.compareTo(b) < 0 ? "C2C:" + a + "|" + b : "C2C:" + b + "|" + a;
    }

    /** Stamps msg as sent by sender in the conversation between a and b (b: the group id) and keeps it. */
    static void store(TIMMessage msg, TIMConversationType type, String a, String b, String sender) {
        stamp(msg, type, a, b, sender);
        List<TIMMessage> list = threads.get(key(type, a, b));
        if (list == null) threads.put(key(type, a, b), list = new ArrayList<>());
        list.add(msg);
    }

    static void stamp(TIMMessage msg, TIMConversationType type, String a, String b, String sender) {
        msg.type = type;
        msg.party = a;
        msg.peer = b;
        msg.sender = sender;
        msg.seq = ++lastSeq;
        msg.time = System.currentTimeMillis() / 1000;
        msg.status = TIMMessageStatus.SendSucc;
        for (int i = 0; i < msg.getElementCount(); i++) if (msg.getElement(i).owner == null) msg.getElement(i).owner = sender;
    }

    static Group group(String id) {
        Group g = groups.get(id);
        if (g == null) groups.put(id, g = new Group());
        return g;
    }

    static void join(Group g, String user) {
        if (!g.members.containsKey(user)) g.members.put(user, new TIMGroupMemberInfo(user));
        g.left.remove(user);
    }

    /** Messages of a conversation the user can see, oldest first. */
    static List<TIMMessage> visible(TIMConversationType type, String me, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        List<TIMMessage> all = threads.get(key(type, me, peer));
        if (all != null) for (TIMMessage m : all) if (m.visibleTo(me)) out.add(m);
        return out;
    }

    /** Hands msg to the message listeners and its group tips to the group event listener, on the main looper. */
    static void deliver(TIMMessage msg) {
        TIMUserConfig config = TIMManager.getInstance().getUserConfig();
        post(() -> {
            List<TIMMessage> list = new ArrayList<>(Collections.singletonList(msg));
            for (TIMMessageListener l : listeners) if (l.onNewMessages(list)) break;
            for (int i = 0; i < msg.getElementCount(); i++) {
                if (msg.getElement(i) instanceof TIMGroupTipsElem && config.groupEventListener != null) {
                    config.groupEventListener.onGroupTipsEvent((TIMGroupTipsElem) msg.getElement(i));
                }
            }
        });
    }

    /** Adds a group tip by the logged-in user to the group and delivers it if the user is still a member. */
    static void tips(String groupId, TIMGroupTipsType type, List<String> users, List<TIMGroupTipsElemGroupInfo> infos) {
        String me = TIMManager.getInstance().getLoginUser();
        Map<String, TIMGroupMemberInfo> members = new LinkedHashMap<>();
        Map<String, TIMUserProfile> profiles = new HashMap<>();
        for (String u : users) {
            members.put(u, new TIMGroupMemberInfo(u));
            profiles.put(u, new TIMUserProfile(u));
        }
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupTipsElem(type, groupId, new TIMUserProfile(me), users, members, profiles, infos));
        boolean member;
        synchronized (IMStandIn.class) {
            store(msg, TIMConversationType.Group, null, groupId, me);
            member = group(groupId).members.containsKey(me);
        }
        if (member) deliver(msg);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(TIMCallBack cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static <T> void ok(TIMValueCallBack<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void fail(TIMCallBack cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static void fail(TIMValueCallBack<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    static List<String> urls(String path) {
        return Collections.singletonList(path == null ? "" : Uri.fromFile(new File(path)).toString());
    }

    /** Bytes a download moves per progress step of {@link #STEP_MS}: 100 KB, i.e. 1 MB/s. */
    private static final long STEP_BYTES = 100 * 1024, STEP_MS = 100;

    /**
     * A download: the sender's stored file reaches dest as over a 1 MB/s line, with progress reported on the main
     * looper every 100 ms and the file written at the end.
     */
    static void copy(String src, String dest, TIMValueCallBack<ProgressInfo> progress, TIMCallBack cb) {
        File from = src == null ? null : new File(src);
        if (from == null || !from.isFile()) {
            fail(cb, ERR_FILE, "file not found: " + src);
            return;
        }
        long total = from.length(), steps = Math.max(1, (total + STEP_BYTES - 1) / STEP_BYTES);
        Handler main = new Handler(Looper.getMainLooper());
        for (long i = 1; i < steps && progress != null; i++) {
            ProgressInfo done = new ProgressInfo(i * STEP_BYTES, total);
            main.postDelayed(() -> progress.onSuccess(done), i * STEP_MS);
        }
        main.postDelayed(() -> {
            try {
                File to = new File(dest);
                if (to.getParentFile() != null) to.getParentFile().mkdirs();
                if (!from.getCanonicalPath().equals(to.getCanonicalPath())) {
                    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                if (cb != null) cb.onError(ERR_FILE, e.toString());
                return;
            }
            if (progress != null) progress.onSuccess(new ProgressInfo(total, total));
            if (cb != null) cb.onSuccess();
        }, steps * STEP_MS);
    }
}
