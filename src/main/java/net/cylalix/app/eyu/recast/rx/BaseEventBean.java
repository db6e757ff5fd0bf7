/*
 * An immutable event holding a type code and a payload, both fixed at construction.
 */
package net.cylalix.app.eyu.recast.rx;

/**
 * An event posted through RxBus: a type code and an optional payload.
 */
public class BaseEventBean {
    private final int type;
    /**
     * The payload is null when posted through postEvent(int); subscribers must cast it by type.
     */
    private final Object event;

    public BaseEventBean(int type, Object event) {
        this.type = type;
        this.event = event;
    }

    public int getType() {
        return type;
    }

    public Object getEvent() {
        return event;
    }
}
