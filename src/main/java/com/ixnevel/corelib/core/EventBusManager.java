/*
 * Process-wide singleton that delivers MessageEvents to registered listeners on the main thread. A
 * post from the main thread calls every listener synchronously, in registration order. A post from
 * any other thread reposts itself through a main-looper Handler. The copy-on-write list lets
 * listeners register or unregister during delivery without breaking the loop.
 */
package com.ixnevel.corelib.core;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Screen-to-screen events of the practice module: a posted MessageEvent reaches every registered
 * listener on the main thread.
 */
public class EventBusManager {

    public interface SubscriberListener {
        void onEventHandler(MessageEvent messageEvent);
    }

    public static class MessageEvent {
        public int eventType;
        /**
         * Null when the single-argument constructor is used.
         */
        public Object data;

        public MessageEvent(int eventType) {
            this.eventType = eventType;
        }

        public MessageEvent(int eventType, Object data) {
            this.eventType = eventType;
            this.data = data;
        }
    }

    private static final EventBusManager INSTANCE = new EventBusManager();
    private final List<SubscriberListener> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public void register(SubscriberListener listener) {
        // Null and duplicate listeners are ignored, so each listener receives an event once.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unRegister(SubscriberListener listener) {
        mListeners.remove(listener);
    }

    public void post(final MessageEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (SubscriberListener listener : mListeners) listener.onEventHandler(event);
        } else {
            // Delivery is asynchronous on this path: listeners receive the event after post
            // returns.
            mMainHandler.post(() -> post(event));
        }
    }
}
