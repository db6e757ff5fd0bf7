/*
 * Callbacks a chat-settings presenter uses to update the screen: chat name, pin state, member list
 * and owner, announcement, and the outcome of group actions such as creating, inviting, quitting,
 * removing members, renaming and do-not-disturb. Many results arrive as an isSuccess flag, often
 * with the group code they apply to.
 */
package net.cylalix.app.eyu.tim.presentation.viewfeatures;

import java.util.List;

import net.cylalix.app.eyu.db.Contact;

public interface ChatSettingView extends com.hannesdorfmann.mosby.mvp.MvpView{

    //展示聊天标题
    void showChatName(String name);

    /**
     * Reports the current pin state, while topChat reports the result of changing it.
     */
    void showTopChatStatus(boolean isTop);
//群聊中所有成员列表
    void groupMemberList(List<Contact> contactList, String code);
//群主
    void groupOwner(String code, String ownerId);
//群公告
    void showGroupAnnouncement(String groupAnnouncement);
//置顶聊天回调
    void topChat(boolean isSuccess, boolean isTop);
//创建群
    void createGroup(boolean isSuccess, String code, String groupName, String groupType);

    void inviteGroupMember(boolean isSuccess, String groupCode);
//退群回调
    void quitGroup(boolean isSuccess, String groupCode);
//设置不在新消息提醒
    void messageNotDisturb(boolean isSuccess);
//获取是否了消息免打扰
    void messageNotDisturbStatus(boolean isSuccess);
//删除群成员回调
    void deleteMembersCallBack(boolean isSuccess, String groupCode);

    void showNewGroupName(boolean isSuccess, String groupId, String groupName);

    void showNewGroupNotification(boolean isSuccess, String groupCode, String notification);

    /**
     * shift carries the on/off value that was set, next to whether setting it succeeded.
     */
    void setMessageDisturbCallBack(boolean shift, boolean isSuccess, String groupCode);

    /**
     * Argument order differs from setMessageDisturbCallBack: the group code comes first here.
     */
    void setAllowInviteMember(String groupCode, boolean shift, boolean isSuccess);

    void isAllowInviteMember(boolean isAsk, String groupCode, boolean isAllow);

    void deleteChatHistory(boolean isSuccess);

    void altAllMessage(boolean isSuccess, String groupCode);
}
