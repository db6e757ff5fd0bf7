/*
 * Carries four totals: unread and do-not-disturb counts for groups and for one-to-one chats. They
 * are boxed Longs, so each may be null and readers must check before unboxing.
 */
package net.cylalix.app.eyu.tim.timApp.model;

public class MessageRemindEvent {
    public Long totalUnreadGroupNum;//群未读数
    public Long totalDisturbGroupNum;//群勿扰数
    public Long totalUnreadC2CNum;//C2C未读数
    public Long totalDisturbC2CNum;//C2C勿扰数

    public MessageRemindEvent(Long totalUnreadGroupNum, Long totalDisturbGroupNum, Long totalUnreadC2CNum, Long totalDisturbC2CNum) {
        this.totalUnreadGroupNum = totalUnreadGroupNum;
        this.totalDisturbGroupNum = totalDisturbGroupNum;
        this.totalUnreadC2CNum = totalUnreadC2CNum;
        this.totalDisturbC2CNum = totalDisturbC2CNum;
    }
}
