// Stands in for Tencent IM SDK's TIMGroupManager: group members, info, receive options, quitting and
// dissolving, kept by IMStandIn. Groups are made by the platform's server; a group here starts empty and
// gains its members as they are invited or send to it. Changes add group tips as the cloud would.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** The group, or null after calling back the error when nobody is logged in or it was dissolved. */
    private static IMStandIn.Group open(String groupId, Object cb) {
        int error = TIMManager.getInstance().getLoginUser().isEmpty() ? IMStandIn.ERR_NOT_LOGGED_IN
                : IMStandIn.group(groupId).deleted ? IMStandIn.ERR_NO_GROUP : 0;
        if (error == 0) return IMStandIn.group(groupId);
        String desc = error == IMStandIn.ERR_NO_GROUP ? "group dissolved: " + groupId : "not logged in";
        if (cb instanceof TIMCallBack) IMStandIn.fail((TIMCallBack) cb, error, desc);
        else IMStandIn.fail((TIMValueCallBack<?>) cb, error, desc);
        return null;
    }

    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        List<TIMGroupMemberInfo> out;
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = open(groupId, cb);
            if (g == null) return;
            out = new ArrayList<>(g.members.values());
        }
        IMStandIn.ok(cb, out);
    }

    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        changeMembers(groupId, users, true, cb);
    }

    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        // No rights are checked here, unlike the SDK, where removing members needs owner or admin
        // rights.
        changeMembers(param.groupId, param.members, false, cb);
    }

    private void changeMembers(String groupId, List<String> users, boolean add, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        List<TIMGroupMemberResult> results = new ArrayList<>();
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = open(groupId, cb);
            if (g == null) return;
            for (String u : users) {
                if (add) {
                    IMStandIn.join(g, u);
                } else {
                    g.members.remove(u);
                    g.left.add(u);
                }
                // Every user gets result 1 here, whether already in the group or never in it; the
                // SDK reports each member's own outcome.
                results.add(new TIMGroupMemberResult(u, 1));
            }
        }
        IMStandIn.tips(groupId, add ? TIMGroupTipsType.Join : TIMGroupTipsType.Kick, new ArrayList<>(users), Collections.emptyList());
        IMStandIn.ok(cb, results);
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        String me = TIMManager.getInstance().getLoginUser();
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = open(groupId, cb);
            if (g == null) return;
            g.members.remove(me);
            g.left.add(me);
        }
        IMStandIn.tips(groupId, TIMGroupTipsType.Quit, Collections.singletonList(me), Collections.emptyList());
        IMStandIn.ok(cb);
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = open(groupId, cb);
            if (g == null) return;
            // Any caller may dissolve the group here, and members get no notice; the SDK refuses
            // callers without owner rights and tells members by a group system message.
            g.deleted = true;
            g.members.clear();
        }
        IMStandIn.ok(cb);
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        List<TIMGroupTipsElemGroupInfo> infos = new ArrayList<>();
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = open(param.groupId, cb);
            if (g == null) return;
            if (param.name != null) {
                g.name = param.name;
                infos.add(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyName, param.name));
            }
            if (param.notification != null) {
                g.notification = param.notification;
                infos.add(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyNotification, param.notification));
            }
            for (Map.Entry<String, byte[]> e : param.customInfo.entrySet()) {
                g.customInfo.put(e.getKey(), e.getValue());
                infos.add(new TIMGroupTipsElemGroupInfo(TIMGroupTipsGroupInfoType.ModifyCustom, new String(e.getValue())));
            }
        }
        if (!infos.isEmpty()) IMStandIn.tips(param.groupId, TIMGroupTipsType.ModifyGroupInfo, new ArrayList<>(), infos);
        IMStandIn.ok(cb);
    }

    /** Sets a member's own receive option for the group. */
    public void modifyMemberInfo(ModifyMemberInfoParam param, TIMCallBack cb) {
        synchronized (IMStandIn.class) {
            IMStandIn.Group g = open(param.groupId, cb);
            if (g == null) return;
            // Any user's option may be set here, whoever is logged in, and the option is only
            // stored; the SDK applies it to how the group's messages are received.
            if (param.receiveOpt != null) g.opts.put(param.user, param.receiveOpt);
        }
        IMStandIn.ok(cb);
    }

    public static class DeleteMemberParam {
        final String groupId;
        final List<String> members;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }
    }

    public static class ModifyGroupInfoParam {
        final String groupId;
        String name, notification;
        final Map<String, byte[]> customInfo = new HashMap<>();

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String name) {
            this.name = name;
            return this;
        }

        public ModifyGroupInfoParam setNotification(String notification) {
            this.notification = notification;
            return this;
        }

        public ModifyGroupInfoParam setCustomInfo(Map<String, byte[]> info) {
            customInfo.putAll(info);
            return this;
        }
    }

    public static class ModifyMemberInfoParam {
        final String groupId, user;
        TIMGroupReceiveMessageOpt receiveOpt;

        public ModifyMemberInfoParam(String groupId, String user) {
            this.groupId = groupId;
            this.user = user;
        }

        public ModifyMemberInfoParam setReceiveMessageOpt(TIMGroupReceiveMessageOpt opt) {
            receiveOpt = opt;
            return this;
        }
    }
}
