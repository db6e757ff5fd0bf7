/*
 * Wraps the default EventBus with static helpers. register skips subscribers that are already
 * registered, unregister passes straight through, and every post overload sends its argument to
 * the same bus. The Object overload covers any other event type.
 */
package edu.cylalix.net.article.event;

import org.greenrobot.eventbus.EventBus;

public class EventBusWrapper {
    private static EventBus eventBus = EventBus.getDefault();

    public static void register(Object subscriber) {
        // EventBus rejects registering the same subscriber twice, so this check makes repeated
        // calls harmless.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public static void unRegister(Object subscriber) {
        eventBus.unregister(subscriber);
    }

    public static void post(ImageSelectedEvent selectedEvent) {
        eventBus.post(selectedEvent);
    }

    public static void post(CompleteSelectedEvent selectedEvent) {
        eventBus.post(selectedEvent);
    }

    public static void post(MusicInfoEvent event) {
        eventBus.post(event);
    }

    /**
     * Typed overloads above resolve first; this catches any other event.
     */
    public static void post(Object event) {
        eventBus.post(event);
    }
    public static void post(KillSelfEvent event) {
        eventBus.post(event);
    }

    public static void post(Message msg) {
        eventBus.post(msg);
    }
}
