// Stand-in for the platform's chat services, second part: a class discussion's publisher settings (end time,
// topic), members added and taken out, statistics (who has spoken, who has looked, views reported), and group
// chat switches and invitations that wait for the owner's or a manager's confirmation, and who in a school may
// start group chats. What a call posts is kept in the store and listed back.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.ChatRoutes.NO_ANSWER;
import static net.cylalix.stub.platform.ChatRoutes.done;
import static net.cylalix.stub.platform.ChatRoutes.fail;
import static net.cylalix.stub.platform.ChatRoutes.isManager;
import static net.cylalix.stub.platform.ChatRoutes.isMember;
import static net.cylalix.stub.platform.ChatRoutes.list;
import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.TIMGroupManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class ChatGroupRoutes {
    private ChatGroupRoutes() {
    }

    static void register() {
        registerDiscussion();
        registerInvites();
        registerCreateRights();
    }

    /** Who may start group chats in a school (member admin): everyone (type "0") or only the members listed (type "1"). */
    private static void registerCreateRights() {
        route("/ms/group/get/groupChatAttribute", c -> done("data", createRights(c.param("schoolId", ""))));
        route("/ms/group/check/create", c -> {
            createRights(c.param("schoolId", "")).addProperty("type", c.param("type", "0"));
            return done();
        });
        route("/ms/group/set/createMember", c -> {
            createRights(c.param("schoolId", "")).add("memberList", c.json.has("memberList") ? c.json.getAsJsonArray("memberList") : new JsonArray());
            return done();
        });
    }

    private static JsonObject createRights(String schoolId) {
        JsonObject r = find("groupCreateRights", "schoolId", schoolId);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("schoolId", schoolId);
            r.addProperty("type", "0");
            r.add("memberList", new JsonArray());
            add("groupCreateRights", r);
        }
        return r;
    }

    /** The discussion's members but its publisher: its own list, else its class's. */
    private static List<String> members(JsonObject d) {
        JsonArray ids = d.has("members") ? d.getAsJsonArray("members") : null;
        if (ids == null) {
            JsonObject cls = find("classes", "classId", str(d, "classId"));
            ids = cls == null ? new JsonArray() : cls.getAsJsonArray("members");
        }
        List<String> out = new ArrayList<>();
        for (JsonElement e : ids) {
            if (!e.getAsString().equals(str(d, "publishId"))) out.add(e.getAsString());
        }
        return out;
    }

    private static boolean spoke(String discussionId, String personId) {
        for (JsonObject p : list("discussPosts")) {
            if (str(p, "groupId").equals(discussionId) && str(p, "fromAccount").endsWith(personId)) return true;
        }
        for (JsonObject o : list("discussComments")) {
            if (str(o, "discussId").equals(discussionId) && str(o, "personId").equals(personId)) return true;
        }
        return false;
    }

    private static boolean looked(String discussionId, String personId) {
        for (String kept : new String[]{"discussReads", "discussViews"}) {
            for (JsonObject o : list(kept)) {
                if (str(o, "discussionId").equals(discussionId) && str(o, "personId").equals(personId)) return true;
            }
        }
        return spoke(discussionId, personId);
    }

    /** One page with every member: "haveComment" (spoken) or "haveView" (looked) "1" or "0". */
    private static JsonObject statistics(PlatformServer.Call c, boolean comments) {
        String id = c.param("discussionId", "");
        JsonObject d = find("classDiscussions", "discussionId", id);
        if (d == null) return fail("300104", "讨论不存在");
        JsonArray rows = new JsonArray();
        for (String personId : members(d)) {
            JsonObject a = find("accounts", "personid", personId);
            JsonObject row = new JsonObject();
            row.addProperty("discussionId", id);
            row.addProperty("personId", personId);
            row.addProperty("personName", str(a, "name"));
            row.addProperty("userType", str(a, "usertype"));
            row.addProperty("personPhone", str(a, "mobnum"));
            row.addProperty(comments ? "haveComment" : "haveView", (comments ? spoke(id, personId) : looked(id, personId)) ? "1" : "0");
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.add("entityList", rows);
        page.addProperty("totalCount", rows.size());
        return done("pageVO", page);
    }

    private static void registerDiscussion() {
        route("/ms/discussion/statistics/query/comment", c -> statistics(c, true));
        route("/ms/discussion/statistics/query/view", c -> statistics(c, false));
        // Members' views of discussions as the app reports them (discussionId, personId, viewTime), a batch at a time.
        route("/statistics/discussion/timely/collect/view", c -> {
            for (JsonElement e : c.json.has("viewDTOS") ? c.json.getAsJsonArray("viewDTOS") : new JsonArray()) {
                add("discussViews", e.getAsJsonObject().deepCopy());
            }
            return done();
        });
        route("/ms/discussion/queryHaveRecordPersonList", c -> {
            String id = c.param("discussionId", "");
            JsonObject d = find("classDiscussions", "discussionId", id);
            if (d == null) return fail("300104", "讨论不存在");
            JsonArray seen = new JsonArray();
            JsonArray spoken = new JsonArray();
            for (String personId : members(d)) {
                if (looked(id, personId)) seen.add(personId);
                if (spoke(id, personId)) spoken.add(personId);
            }
            return done("haveSeenPersonList", seen, "haveCommentedPersonList", spoken);
        });
        // "isScheduledEnd" "1": ends at the given time (and an expired discussion opens again); "0": no end.
        route("/ms/discussion/reSettingDiscussionEndTime", c -> {
            JsonObject d = find("classDiscussions", "discussionId", c.param("discussionId"));
            if (d == null) return fail("300104", "讨论不存在");
            if (!str(d, "publishId").equals(c.param("operatePersonId"))) return fail("300401", "只有发布者可以设置讨论时间");
            if ("1".equals(c.param("isScheduledEnd"))) {
                long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.param("reSettingDiscussionEndTime", "")).getTime();
                if (end <= System.currentTimeMillis()) return fail("300402", "结束时间需晚于当前时间");
                d.addProperty("scheduledEndTime", String.valueOf(end));
                if ("3".equals(str(d, "isPause"))) d.addProperty("isPause", "0");
            } else {
                d.remove("scheduledEndTime");
            }
            return done();
        });
        route("/ms/discussion/v3/updateMulitClassDiscussion", c -> {
            JsonObject d = find("classDiscussions", "discussionId", c.param("discussionId"));
            if (d == null) return fail("300104", "讨论不存在");
            if (!str(d, "publishId").equals(c.param("personId"))) return fail("300403", "只有发布者可以修改讨论主题");
            JsonArray attachments = c.json.has("attachmentDTOList") ? c.json.getAsJsonArray("attachmentDTOList") : new JsonArray();
            String theme = c.param("discussionTheme", "").trim();
            if (theme.isEmpty() && attachments.size() == 0) return fail("300404", "讨论内容不能为空");
            if ("1".equals(c.param("isTitleUpdate"))) {
                d.addProperty("subject", theme);
                d.addProperty("discussionTheme", theme);
            }
            if ("1".equals(c.param("isAttachmentUpdate"))) d.add("attachmentDTOList", attachments);
            return done();
        });
        // A member adds people ("form_Account": account to name) or takes them out (an array of accounts); the
        // discussion keeps its own member list from then on, and its IM group follows as the cloud's does.
        route("/ms/discussion/v2/msg/discuss/add", c -> changeMembers(c, true));
        route("/ms/discussion/v2/msg/discuss/delete", c -> changeMembers(c, false));
    }

    private static JsonObject changeMembers(PlatformServer.Call c, boolean add) {
        JsonObject d = find("classDiscussions", "discussionId", c.param("groupId", ""));
        if (d == null) return fail("300104", "讨论不存在");
        String caller = c.param("form_personid", "");
        List<String> ids = members(d);
        if (!caller.equals(str(d, "publishId")) && !ids.contains(caller)) return fail("300106", "您已不在该讨论中");
        String code = str(StartRoutes.org(find("accounts", "personid", caller)), "loginPlatformCode");
        JsonElement form = c.json.get("form_Account");
        List<String> accounts = new ArrayList<>();
        if (form != null && form.isJsonObject()) accounts.addAll(form.getAsJsonObject().keySet());
        if (form != null && form.isJsonArray()) for (JsonElement e : form.getAsJsonArray()) accounts.add(e.getAsString());
        if (accounts.isEmpty()) return fail("300107", "请选择参与人");
        for (String account : accounts) {
            String personId = account.startsWith(code) ? account.substring(code.length()) : account;
            if (add && !ids.contains(personId)) ids.add(personId);
            if (!add) ids.remove(personId);
        }
        d.addProperty("memberNumber", ids.size());
        if (!str(d, "publishId").isEmpty()) ids.add(0, str(d, "publishId"));
        d.add("members", PlatformServer.GSON.toJsonTree(ids));
        if (add) TIMGroupManager.getInstance().inviteGroupMember(c.param("groupId"), accounts, NO_ANSWER);
        else TIMGroupManager.getInstance().deleteGroupMember(new TIMGroupManager.DeleteMemberParam(c.param("groupId"), accounts), NO_ANSWER);
        return done();
    }

    private static JsonObject custom(JsonObject g) {
        return str(g, "customStr").isEmpty() ? new JsonObject() : new JsonParser().parse(str(g, "customStr")).getAsJsonObject();
    }

    private static void registerInvites() {
        // The owner's switches, kept in the group's custom fields: type 1 "field2" only the owner manages,
        // type 2 "field3" invitations need confirmation, type 3 "field4" only the owner may @everyone.
        route("/ms/private/discussion/updateGroupMamager", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null || g.has("deleted")) return fail("300104", "群聊不存在");
            if (!str(g, "owner").equals(c.param("personId"))) return fail("300501", "只有群主可以设置");
            JsonObject custom = custom(g);
            custom.addProperty("field" + (Integer.parseInt(c.param("type", "1")) + 1), c.param("value", "0"));
            g.addProperty("customStr", custom.toString());
            return done();
        });
        // A member's invitation, kept until the owner or a manager confirms it.
        route("/ms/group/group/invite", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null || g.has("deleted")) return fail("300104", "群聊不存在");
            if (!isMember(g, c.param("personId", ""))) return fail("300106", "您已不在该群聊中");
            JsonArray invited = new JsonArray();
            for (JsonElement e : c.json.has("memberList") ? c.json.getAsJsonArray("memberList") : new JsonArray()) {
                if (!isMember(g, str(e.getAsJsonObject(), "personId"))) invited.add(e);
            }
            if (invited.size() == 0) return fail("300502", "所邀请的联系人已在群聊中");
            JsonObject invite = new JsonObject();
            invite.addProperty("inviteId", "iv-" + UUID.randomUUID().toString().substring(0, 8));
            invite.addProperty("groupId", str(g, "groupId"));
            invite.addProperty("ownerId", str(g, "owner"));
            for (String k : new String[]{"account", "personId", "name", "loginPlatformCode", "platformCode"}) {
                invite.addProperty(k, c.param(k, ""));
            }
            invite.addProperty("stat", "1");
            invite.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            invite.add("memberList", invited);
            add("groupInvites", invite);
            return done();
        });
        // The owner or a manager looked at the group's invitations.
        route("/ms/group/group/set/invite", c -> {
            for (JsonObject i : list("groupInvites")) {
                if (str(i, "groupId").equals(c.param("groupId")) && "1".equals(str(i, "stat"))) i.addProperty("stat", "2");
            }
            return done();
        });
        route("/ms/group/group/invite/confirm", c -> {
            JsonObject invite = find("groupInvites", "inviteId", c.param("inviteId"));
            JsonObject g = invite == null ? null : find("chatGroups", "groupId", str(invite, "groupId"));
            if (g == null || g.has("deleted")) return fail("300104", "群聊不存在");
            if (!isManager(g, c.param("personId", ""))) return fail("300503", "只有群主或管理员可以确认邀请");
            if ("3".equals(str(invite, "stat"))) return fail("000002", "该邀请已被确认");
            List<String> accounts = new ArrayList<>();
            for (JsonElement e : invite.getAsJsonArray("memberList")) {
                String account = str(e.getAsJsonObject(), "personId");
                if (!isMember(g, account)) {
                    g.getAsJsonArray("members").add(account);
                    accounts.add(account);
                }
            }
            invite.addProperty("stat", "3");
            TIMGroupManager.getInstance().inviteGroupMember(str(g, "groupId"), accounts, NO_ANSWER);
            return done();
        });
    }
}
