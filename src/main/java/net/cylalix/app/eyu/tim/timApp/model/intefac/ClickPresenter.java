package net.cylalix.app.eyu.tim.timApp.model.intefac;

import android.view.View;

/**
 * @ClassName: ClickPresenter
 * @Description: 点击事件代理类
 */
public interface ClickPresenter<T> {
    /**
     * @param root
     * @param item 条目中的数据模型
     */
    void onItemClick(View root, T item);
    /**
     * The return value reports whether the long click was handled.
     */
    boolean onItemLongClick(View root, T item);
    /**
     * Takes a person id and an identifier so the handler can tell which user was tapped and in
     * which chat.
     */
    void onUserInfoClick(String personId, String identifier);
    void resendMsg(T item);

    /**
     * datum carries the praise state to apply to the tapped view.
     */
    void doPraise(View view, boolean datum);
}
