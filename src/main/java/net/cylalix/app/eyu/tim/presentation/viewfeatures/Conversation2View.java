/*
 * Mosby view for the conversation list: asked to request it, shown it, and told whether deleting
 * one row's history succeeded.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import java.util.List;

public interface Conversation2View extends com.hannesdorfmann.mosby.mvp.MvpView{

    void requestConversationList();
    void showConversationList(List conversationList);


    void deleteChatHistory(int position, boolean isSuccess);
}
