// Stands in for Tencent IM SDK's TIMGroupTipsElem: a group event shown in the group conversation.
package com.tencent.imsdk;

import java.util.List;
import java.util.Map;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final TIMUserProfile opUser;
    private final List<String> users;
    private final Map<String, TIMGroupMemberInfo> members;
    private final Map<String, TIMUserProfile> profiles;
    private final List<TIMGroupTipsElemGroupInfo> infos;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, TIMUserProfile opUser, List<String> users,
                     Map<String, TIMGroupMemberInfo> members, Map<String, TIMUserProfile> profiles,
                     List<TIMGroupTipsElemGroupInfo> infos) {
        super(TIMElemType.GroupTips);
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.opUser = opUser;
        this.users = users;
        this.members = members;
        this.profiles = profiles;
        this.infos = infos;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public TIMUserProfile getOpUserInfo() {
        return opUser;
    }

    public List<String> getUserList() {
        return users;
    }

    public Map<String, TIMGroupMemberInfo> getChangedGroupMemberInfo() {
        return members;
    }

    public Map<String, TIMUserProfile> getChangedUserInfo() {
        return profiles;
    }

    public List<TIMGroupTipsElemGroupInfo> getGroupInfoList() {
        return infos;
    }
}
