// Stands in for Tencent IM SDK's TIMManager: init, login and logout of the current user, conversations and
// the message listeners, all on this machine (IMStandIn keeps the messages); no native library, no cloud.
package com.tencent.imsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager INSTANCE = new TIMManager();
    private volatile boolean initialized;
    private volatile String loginUser = "";
    private volatile TIMUserConfig userConfig;
    private TIMOfflinePushToken pushToken;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ignores the context and the config, app id included, and always returns true, where the SDK
     * sets itself up for that app id.
     */
    public boolean init(Context context, TIMSdkConfig config) {
        initialized = true;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        userConfig = config;
    }

    public TIMUserConfig getUserConfig() {
        if (userConfig == null) userConfig = new TIMUserConfig();
        return userConfig;
    }

    /** Any non-empty signature is accepted; there is no account server here. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (!initialized) {
            IMStandIn.fail(cb, IMStandIn.ERR_NOT_INIT, "sdk not initialized");
            return;
        }
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            IMStandIn.fail(cb, IMStandIn.ERR_SIG, "identifier or userSig is empty");
            return;
        }
        loginUser = identifier;
        TIMUserConfig config = getUserConfig();
        List<TIMConversation> conversations = getConversationList();
        IMStandIn.post(() -> {
            if (config.connListener != null) config.connListener.onConnected();
            if (cb != null) cb.onSuccess();
            if (config.refreshListener != null) {
                config.refreshListener.onRefresh();
                config.refreshListener.onRefreshConversation(conversations);
            }
        });
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        IMStandIn.ok(cb);
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public String getLoginUser() {
        return loginUser;
    }

    /**
     * Loads nothing and always returns 0 after a success callback, where the SDK opens the user's
     * local message store.
     */
    public int initStorage(String identifier, TIMCallBack cb) {
        IMStandIn.ok(cb);
        return 0;
    }

    public void addMessageListener(TIMMessageListener listener) {
        IMStandIn.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        IMStandIn.listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations that hold a message, the latest first. */
    public List<TIMConversation> getConversationList() {
        String me = loginUser;
        List<TIMMessage> last = new ArrayList<>();
        synchronized (IMStandIn.class) {
            for (Map.Entry<String, List<TIMMessage>> e : IMStandIn.threads.entrySet()) {
                for (int i = e.getValue().size() - 1; i >= 0; i--) {
                    TIMMessage m = e.getValue().get(i);
                    boolean mine = m.type == TIMConversationType.C2C ? me.equals(m.party) || me.equals(m.peer)
                            : m.type == TIMConversationType.System || me.equals(m.localTo)
                            || IMStandIn.group(m.peer).members.containsKey(me);
                    if (mine && m.visibleTo(me)) {
                        last.add(m);
                        break;
                    }
                }
            }
        }
        Collections.sort(last, (a, b) -> Long.compare(b.seq, a.seq));
        List<TIMConversation> out = new ArrayList<>();
        for (TIMMessage m : last) out.add(m.getConversation());
        return out;
    }

    /** Deletes the conversation and its messages for the logged-in user. */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        synchronized (IMStandIn.class) {
            for (TIMMessage m : IMStandIn.visible(type, loginUser, peer)) m.removedFor.add(loginUser);
        }
        return true;
    }

    /**
     * The token is only kept; it is not registered with any server, unlike the SDK.
     */
    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        pushToken = token;
        IMStandIn.ok(cb);
    }
}
