/*
 * Turns a group-tips chat message into one line of notice text and shows it in a chat row, with
 * the sender's avatar and message views hidden. Both showMessage overloads take their text from
 * getSummary. getSummary casts the first element of the inherited message to a TIMGroupTipsElem,
 * picks a display name for the operator, and builds text for the tip type from the changed member
 * map, the user list, the changed profiles and the group info list. Member names come from
 * getName, which tries profile nicknames first and then a lookup through ChatUtils.
 */
package net.cylalix.app.eyu.tim.timApp.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsElemGroupInfo;
import com.tencent.imsdk.TIMGroupTipsGroupInfoType;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.tim.timApp.adapters.ChatAdapter;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.tim.timApp.utils.GroupUtils;
import net.cylalix.edu.common.util.EmptyUtils;

public class GroupTipMessage extends Message {

    public GroupTipMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);

        viewHolder.rightPanel.setVisibility(View.GONE);

        // The text is set before the visibility check, so the view holds the summary even when it
        // ends up hidden.
        viewHolder.systemMessage.setText(getSummary());

        // Element 0 must be a group tips element; any other element type there fails the cast.
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        // Only the first group info entry is checked: a group notice change shows no tip line in
        // this holder, and every other tip stays visible.
        if (e.getTipsType() == TIMGroupTipsType.ModifyGroupInfo && e.getGroupInfoList().get(0).getType() == TIMGroupTipsGroupInfoType.ModifyNotification) {
            viewHolder.systemMessage.setVisibility(View.GONE);
        } else {
            viewHolder.systemMessage.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showMessage(BaseViewHolder viewHolder, Context context) {

        // In this holder the boolean is the visible flag, so false hides the avatar, sender and
        // message views and true shows the system message line. This overload has no special case
        // for notice changes.
        viewHolder.setGone(R.id.leftAvatar, false).setGone(R.id.sender, false).setGone(R.id.leftMessage, false)

                .setGone(R.id.systemMessage, true).setText(R.id.systemMessage, getSummary())

        ;

    }

    @Override
    public String getSummary() {
        JyUser jyUser = EyuApplication.I.getJyUser();
        TIMGroupTipsElem e = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iterator = e.getChangedGroupMemberInfo().entrySet().iterator();
        String user = e.getOpUserInfo().getIdentifier();
        String name;
        // The operator identifier is split at index 6. The remainder is compared with the current
        // user's person id, and for the fallback lookup the first six characters go in as the
        // second argument.
        boolean isSelf = user.substring(6).equals(jyUser.getPersonid());
        if (isSelf) {
            name = "您";
        } else {
            name = e.getOpUserInfo().getNickName();
        }
        // The fallback runs only when the nickname is empty; "您" for the current user is never
        // replaced.
        if (TextUtils.isEmpty(name)) {
            JyUser tempuser = ChatUtils.getUserById(user.substring(6), user.substring(0, 6));
            if (tempuser != null) {
                name = tempuser.getName();
            }
        }

        Map<String, TIMUserProfile> map = e.getChangedUserInfo();
        String summary = "";

        switch (e.getTipsType()) {
            case Join:
                int count = 0;
                // count rises before the check, so the 13th pass breaks before reading an entry.
                // For example, 15 joiners give 12 names followed by "等15人".
                int max = 12;//最多显示N个
                while (iterator.hasNext()) {
                    ++count;
                    if (count > max) {
                        break;
                    }
                    Map.Entry<String, TIMGroupMemberInfo> item = iterator.next();
                    stringBuilder.append(getName(item.getValue(), map)).append("、");
                }
                // Removes the "、" left after the last name; an empty member map leaves the builder
                // empty.
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                int num = e.getChangedGroupMemberInfo().size();
                if (num > max) {
                    stringBuilder.append("等" + num + "人");
                }
                String peerId = message.getConversation().getPeer();
                // The discussion and group formats both take the operator name first and the
                // joined names second.
                if (!EmptyUtils.isEmpty(peerId) && GroupUtils.isDiscussion(peerId)) {
                    summary = String.format(EyuApplication.I.getString(R.string.summary_discuss_mem_add), name, stringBuilder);
                } else {
                    summary = String.format(EyuApplication.I.getString(R.string.summary_group_mem_add), name, stringBuilder);
                }
                break;
            case Quit:
                String type = "群聊";
                // The operator's name appears only when the operator has a nickname. Without one
                // the text is just "退出群聊", even in a discussion.
                if (e.getOpUserInfo() != null && !EmptyUtils.isEmpty(e.getOpUserInfo().getNickName())) {
                    String peerId2 = message.getConversation().getPeer();
                    if (!EmptyUtils.isEmpty(peerId2) && GroupUtils.isDiscussion(peerId2)) {
                        type = "讨论组";
                    } else {
                        type = "群聊";
                    }
                    summary = name + "退出" + type;
                } else {
                    summary = "退出" + type;
                }
                break;
            case Kick:
                StringBuffer name2 = new StringBuffer();
                int count1 = 0;
                int max1 = 12;//最多显示N个
                List<String> userlist = e.getUserList();
                for (String s : userlist) {
                    // Users without an entry in the changed-profile map are skipped and not
                    // counted. Once 12 names are added the loop keeps going but appends nothing.
                    if (!map.containsKey(s) || count1 >= max1) {
                        continue;
                    }
                    name2.append(getName(e.getChangedGroupMemberInfo().get(s), map)).append("、");
                    ++count1;
                }
                if (name2.length() > 0) {
                    name2.deleteCharAt(name2.length() - 1);
                }
                // The "等N人" suffix counts every listed user, including those skipped above. For
                // example, 20 listed users with 12 in the map give 12 names and "等20人".
                int num2 = userlist.size();
                if (num2 > max1) {
                    name2.append("等" + num2 + "人");
                }
                String peerId3 = message.getConversation().getPeer();
                if (!EmptyUtils.isEmpty(peerId3) && GroupUtils.isDiscussion(peerId3)) {
                    summary = name2 + (EyuApplication.I.getString(R.string.summary_discuss_mem_kick));
                } else {
                    summary = name2 + (EyuApplication.I.getString(R.string.summary_group_mem_kick));
                }
                break;
            case ModifyMemberInfo:
                // Member changes have no cap, and each name is followed by a space that stays
                // before the resource text.
                while (iterator.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> item = iterator.next();
                    stringBuilder.append(getName(item.getValue(), map)).append(" ");
                }
                summary = stringBuilder + (EyuApplication.I.getString(R.string.summary_group_mem_modify));
                break;
            case ModifyGroupInfo:
                String peerId4 = message.getConversation().getPeer();
                StringBuffer content = new StringBuffer();
                List<TIMGroupTipsElemGroupInfo> infoList = e.getGroupInfoList();
                // Only the first info entry is read. A null or empty list leaves content empty,
                // which falls through to the generic resource string.
                if (infoList != null && infoList.size() > 0) {
                    TIMGroupTipsElemGroupInfo info = infoList.get(0);

                    TIMGroupTipsGroupInfoType type1 = info.getType();
                    switch (type1) {
                        case ModifyCustom:
                            // Custom-field changes get text only for discussions, and name changes
                            // only for ordinary groups. Any other peer leaves content empty.
                            if (GroupUtils.isDiscussion(peerId4)) {
                                content.append(name).append("修改了讨论主题");
                            }
                            break;
                        case ModifyName:
                            if (GroupUtils.isOrdinaryGroup(peerId4)) {
                                content.append(name).append("将群名称修改为").append("\"").append(info.getContent()).append("\"");
                            }
                            break;
                        case ModifyNotification:
                            content.append(name).append("修改了群公告");
                            break;
                        case ModifyOwner:
                            // The info content is split at index 6 the same way as the operator
                            // identifier, and the remainder is compared with the current user's
                            // person id.
                            String persionId = info.getContent().substring(6);

                            if (persionId.equals(jyUser.getPersonid())) {
                                content.append("你已经成为新的群主");
                            } else {
                                // The first contact in the org database with that person id
                                // supplies the new owner's name. With no match, the text names the
                                // operator instead.
                                ContactDao contactDao = DbManager.getOrgDaoSession().getContactDao();
                                List<Contact> contacts = contactDao.queryBuilder().where(ContactDao.Properties.PersonId.eq(persionId)).list();
                                if (contacts != null && contacts.size() > 0) {
                                    content.append(contacts.get(0).getName()).append("已经成为新的群主");
                                } else {
                                    content.append(name).append("转移了群主");
                                }
                            }


                            break;
                        default:
                            content.append(name).append("修改了群资料");
                            break;

                    }
                }

                // An empty content, from a missing info list or a skipped case, falls back to the
                // generic group-info-change string.
                if (content.length() > 0) {
                    summary = content.toString();
                } else {
                    summary = EyuApplication.I.getString(R.string.summary_group_info_change);
                }


                break;
            case SetAdmin:
            case CancelAdmin:
                summary = EyuApplication.I.getString(R.string.summary_group_admin_change);
                break;
        }

        // Tip types not handled by the switch return an empty string.
        return summary;
    }

    @Override
    public void save() {

    }

    /**
     * Returns a member's display name, or "" when nothing matches. A profile nickname from the map
     * is consulted only when the name card is exactly empty. The exception catch covers a map
     * entry whose profile is null.
     */
    private String getName(TIMGroupMemberInfo item, Map<String, TIMUserProfile> map) {
        String name = "";
        if ("".equals(item.getNameCard())) {
            String id = item.getUser();
            try {
                if (map.containsKey(id)) {
                    name = map.get(id).getNickName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Still empty after that: the user id minus its first six characters is passed to the
        // one-argument ChatUtils lookup.
        if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(item.getUser())) {
            String uid = item.getUser().substring(6);
            JyUser jyUser = ChatUtils.getUserById(uid);
            if (jyUser != null) {
                name = jyUser.getName();
            }
        }
        return name;
    }
}
