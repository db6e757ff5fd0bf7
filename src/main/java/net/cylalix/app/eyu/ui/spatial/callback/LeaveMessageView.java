/*
 * View callbacks for a message list: a loaded result or an error text, and a deletion reported
 * back with the positions the caller supplied.
 */
package net.cylalix.app.eyu.ui.spatial.callback;

import com.hannesdorfmann.mosby.mvp.MvpView;

import net.cylalix.app.eyu.ui.spatial.bean.MessageListResult;

public interface LeaveMessageView extends MvpView {

    void onLoadMessageListComplete(MessageListResult messageListResult);

    void onLoadMessageListError(String message);

    void onDeleteMessageComplete(int position, int reply_pos);
}
