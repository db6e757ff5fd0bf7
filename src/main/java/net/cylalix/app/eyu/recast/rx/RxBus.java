/*
 * A thin wrapper over EventBus.getDefault() that guards register and unregister and wraps each
 * type and payload in a BaseEventBean before posting.
 */
package net.cylalix.app.eyu.recast.rx;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts BaseEventBean events on the default EventBus; subscribers take them in
 * {@code @Subscribe onEventMainThread(BaseEventBean)}.
 */
public class RxBus {

    /**
     * EventBus throws on a second registration of the same subscriber, so the check turns a repeat
     * call into a no-op.
     */
    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    /**
     * A subscriber that was never registered is skipped instead of being passed to EventBus.
     */
    public static void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * Posts an event with a null payload.
     */
    public static void postEvent(int type) {
        postEvent(type, null);
    }

    public static void postEvent(int type, Object event) {
        EventBus.getDefault().post(new BaseEventBean(type, event));
    }
}
