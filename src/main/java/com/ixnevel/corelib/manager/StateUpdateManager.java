/*
 * Process-wide broadcaster: notifyStateUpdate calls every registered listener synchronously, on
 * the caller's thread.
 */
package com.ixnevel.corelib.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A web page asked to show or hide the host's bottom bar; the hosts listening are told.
 */
public class StateUpdateManager {

    public interface OnStateUpdateListener {
        void onStateUpdate(boolean isShow);
    }

    private static final StateUpdateManager INSTANCE = new StateUpdateManager();
    /**
     * Copy-on-write, so a listener may add or remove listeners during a notification; the running
     * loop keeps seeing the list as it was when it began.
     */
    private final List<OnStateUpdateListener> mListeners = new CopyOnWriteArrayList<>();

    public static StateUpdateManager getInstance() {
        return INSTANCE;
    }

    public void addListener(OnStateUpdateListener listener) {
        // Registering the same listener twice keeps one entry, so it is notified once.
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeListener(OnStateUpdateListener listener) {
        mListeners.remove(listener);
    }

    public void notifyStateUpdate(boolean isShow) {
        for (OnStateUpdateListener listener : mListeners) listener.onStateUpdate(isShow);
    }
}
