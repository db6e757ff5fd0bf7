// Stands in for Tencent IM SDK's TIMGroupManagerExt: the extended group calls, handed to TIMGroupManager.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;
import java.util.Map;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt INSTANCE = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return INSTANCE;
    }

    public void inviteGroupMember(String groupId, List<String> users, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        TIMGroupManager.getInstance().inviteGroupMember(groupId, users, cb);
    }

    public void deleteGroupMember(DeleteMemberParam param, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        // The reason stored by setReason is not passed on here, so it never reaches
        // TIMGroupManager; the IM SDK sends it along with the removal.
        TIMGroupManager.getInstance().deleteGroupMember(new TIMGroupManager.DeleteMemberParam(param.groupId, param.members), cb);
    }

    public void modifyGroupInfo(ModifyGroupInfoParam param, TIMCallBack cb) {
        TIMGroupManager.ModifyGroupInfoParam p = new TIMGroupManager.ModifyGroupInfoParam(param.groupId);
        if (param.name != null) p.setGroupName(param.name);
        if (param.customInfo != null) p.setCustomInfo(param.customInfo);
        TIMGroupManager.getInstance().modifyGroupInfo(p, cb);
    }

    public static class DeleteMemberParam {
        private final String groupId;
        private final List<String> members;
        private String reason;

        public DeleteMemberParam(String groupId, List<String> members) {
            this.groupId = groupId;
            this.members = members;
        }

        public DeleteMemberParam setReason(String reason) {
            this.reason = reason;
            return this;
        }
    }

    public static class ModifyGroupInfoParam {
        private final String groupId;
        private String name;
        private Map<String, byte[]> customInfo;

        public ModifyGroupInfoParam(String groupId) {
            this.groupId = groupId;
        }

        public ModifyGroupInfoParam setGroupName(String name) {
            this.name = name;
            return this;
        }

        public ModifyGroupInfoParam setCustomInfo(Map<String, byte[]> customInfo) {
            this.customInfo = customInfo;
            return this;
        }
    }
}
