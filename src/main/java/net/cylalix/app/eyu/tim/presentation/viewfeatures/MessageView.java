/*
 * Lets a message item react when its send status changes between normal, sending and failed.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

public interface MessageView {
    void onStatusChange(Status status);

    public enum Status {
        NORMAL,//正常
        SENDING,//发送中
        ERROR//发送失败
    }
}
