/*
 * Callback the long-press action menu fires when it closes.
 */
package net.cylalix.app.eyu.ui.message;

/**
 * 长按弹出的操作菜单关闭时回调。
 */
public interface OnClickPopStatusListener {
    void onClosePopListener();
}
