/*
 * Carries an unread group message count as a plain event payload.
 */
package net.cylalix.app.eyu.tim.presentation.event;

public class GroupMessageNotReadEvent {
    public long count;

    public GroupMessageNotReadEvent(long count) {
        this.count = count;
    }
}
