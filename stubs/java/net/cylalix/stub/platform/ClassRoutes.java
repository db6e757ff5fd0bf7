// Stand-in for the platform's class services: classes (seed "classes") and teaching classes ("groups") as the
// contact service (V7) and aamif give them: lists, create, join by code, members, applications, settings
// (icon, name, quit, dissolve, transfer), class management, class discussions, teacher working hours and
// recorded lessons. What a call posts is kept in the store and listed back.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class ClassRoutes {
    private static final String[] SESSION_KEYS = {"usession_id", "uSessionId", "usessionid", "usessionId", "userSessionId"};

    private ClassRoutes() {
    }

    public static void register() {
        registerLists();
        registerJoin();
        registerSettings();
        registerManagement();
        registerWorkTimeAndRecords();
    }

    /** Class and teaching-class lists, members and details. */
    private static void registerLists() {
        route("/user/api/org/get-teacher-class-list", c -> {
            JsonArray list = new JsonArray();
            // A parent is in the classes of the child.
            String child = str(find("accounts", "personid", c.param("user_id")), "child");
            for (JsonObject cls : list("classes")) {
                if ((isMember(cls, c.param("user_id")) || isMember(cls, child)) && (c.param("top_org_id") == null || c.param("top_org_id").equals(str(cls, "orgid")))) {
                    list.add(classListItem(cls));
                }
            }
            JsonObject r = new JsonObject();
            r.add("class_list", list);
            return v7(r);
        });
        route("/user/api/group/get-group-list-by-user-id", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : list("groups")) {
                if (isMember(g, c.param("user_id")) && (c.param("group_type") == null || c.param("group_type").equals(str(g, "group_type")))) {
                    list.add(groupListItem(g));
                }
            }
            JsonObject r = page(c, list.size());
            r.add("group_list", list);
            return v7(r);
        });
        route("/user/api/org/get-class-member-list", c -> {
            JsonObject org = org(c.param("org_id"));
            if (org == null) {
                return v7err("302001", "班级不存在");
            }
            JsonArray all = members(org);
            int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
            int size = Math.max(1, Integer.parseInt(c.param("page_size", "100")));
            JsonArray part = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                part.add(all.get(i));
            }
            JsonObject r = page(c, all.size());
            r.add("member_list", part);
            return v7(r);
        });
        route("/user/api/org/get-edu-info", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            if (cls == null) {
                return v7err("302001", "班级不存在");
            }
            JsonObject school = find("orgs", "orgid", str(cls, "orgid"));
            JsonObject r = new JsonObject();
            r.addProperty("org_id", str(cls, "classId"));
            r.addProperty("org_name", str(cls, "className"));
            r.addProperty("org_coding", str(cls, "classCode"));
            r.addProperty("grade_rule_number", intOf(cls, "grade"));
            r.addProperty("grade_name", str(cls, "gradeName"));
            r.addProperty("avatar", str(cls, "avatar"));
            r.addProperty("verify_mode", intOf(cls, "verify_mode"));
            r.addProperty("top_org_id", str(cls, "orgid"));
            r.addProperty("top_org_name", str(school, "organame"));
            return v7(r);
        });
        route("/user/api/group/get-group-info", c -> {
            JsonObject g = find("groups", "group_id", c.param("group_id"));
            if (g == null) {
                return v7err("302001", "班级不存在");
            }
            JsonObject r = groupListItem(g);
            r.addProperty("avatar", str(g, "avatar"));
            r.addProperty("top_org_id", str(g, "top_org_id"));
            JsonArray members = members(g);
            r.add("member_list", members);
            r.addProperty("count", members.size());
            return v7(r);
        });
        // The aamif form of a teaching class, and of a class with its teachers and members.
        route("/aamif/rest/newGroup/querySingleGroupInfo", c -> {
            JsonObject g = find("groups", "group_id", c.param("groupId"));
            return g == null ? reply("302001", "班级不存在") : ok("groupInfo", groupInfo(g));
        });
        route("/aamif/rest/classInfo/manage/querySingle", c -> {
            JsonObject cls = find("classes", "classId", c.param("classId"));
            return cls == null ? reply("302001", "班级不存在") : ok("classInfo", classInfo(cls));
        });
        route("/aamif/rest/newGroup/queryGroupsByOrgaId", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : list("groups")) {
                if (str(g, "group_coding").equals(c.param("groupNumber"))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("groupId", str(g, "group_id"));
                    e.addProperty("groupName", str(g, "group_name"));
                    e.addProperty("groupNumber", str(g, "group_coding"));
                    JsonObject school = find("orgs", "orgid", str(g, "top_org_id"));
                    JsonObject m = new JsonObject();
                    m.addProperty("orgaName", str(school, "organame"));
                    JsonArray ms = new JsonArray();
                    ms.add(m);
                    e.add("memberList", ms);
                    list.add(e);
                }
            }
            return list.size() == 0 ? reply("302001", "没有查询到相关班级信息") : ok("list", list);
        });
        route("/edu_messenger/account/getInfoByClassCode", c -> {
            JsonObject cls = find("classes", "classCode", c.param("classCode"));
            if (cls == null) {
                return reply("302001", "班级编码不存在");
            }
            JsonObject school = find("orgs", "orgid", str(cls, "orgid"));
            return ok("classid", str(cls, "classId"), "classname", str(cls, "className"), "orgaid", str(cls, "orgid"),
                    "organame", str(school, "organame"), "areaCode", str(school, "areaCode"), "grade", intOf(cls, "grade"));
        });
        route("/edu_messenger/contacts/cacheClearGet", c -> ok());
        // The head teacher's notice that someone has joined the class, as the one who joined sends it: kept.
        route("/eduopen/message/joinclass/send", c -> {
            add("classJoinNotices", c.json.deepCopy());
            return ok();
        });
        // Who may send messages in the class discussion: the class's own members.
        route("/ms/discussion/queryClassAuth", c -> {
            JsonObject org = org(c.param("classId"));
            return ok("ableSendMessage", org != null && isMember(org, c.param("operatePersonId")));
        });
        route("/ms/discussion/batchQueryClassAuth", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : c.json.has("authQueryROS") ? c.json.getAsJsonArray("authQueryROS") : new JsonArray()) {
                JsonObject q = e.getAsJsonObject(), a = new JsonObject();
                JsonObject org = org(str(q, "classId"));
                a.addProperty("personId", str(q, "operatePersonId"));
                a.addProperty("classId", str(q, "classId"));
                a.addProperty("ableSendMessage", org != null && isMember(org, str(q, "operatePersonId")));
                list.add(a);
            }
            JsonObject r = ok();
            r.add("batchAuthVOList", list);
            return r;
        });
        route("/ms/discussion/createMulitClassDiscussion", c -> {
            JsonArray classes = c.json.has("mulitClassDTOList") ? c.json.getAsJsonArray("mulitClassDTOList") : new JsonArray();
            if (classes.size() == 0) {
                return reply("303001", "请选择参与讨论的班级");
            }
            for (JsonElement e : classes) {
                JsonObject d = c.json.deepCopy();
                d.remove("mulitClassDTOList");
                for (String k : e.getAsJsonObject().keySet()) {
                    d.add(k, e.getAsJsonObject().get(k));
                }
                d.addProperty("discussionId", "d-" + UUID.randomUUID().toString().substring(0, 8));
                d.addProperty("createTime", System.currentTimeMillis());
                // The discussion as the group detail gives it (ClassMessageBean's names).
                d.addProperty("subject", str(d, "discussionTheme"));
                d.addProperty("publishId", str(d, "createPersonId"));
                d.addProperty("ownerId", str(d, "createPersonId"));
                d.addProperty("publishName", str(d, "personName"));
                d.addProperty("discussionType", "1");
                d.addProperty("eduClass", str(d, "classType"));
                d.addProperty("time", System.currentTimeMillis());
                add("classDiscussions", d);
                openDiscussionGroup(d);
            }
            return ok();
        });
    }

    /**
     * As the cloud does for a new discussion: its IM group with the publisher and the receivers, and the
     * publisher's "new discussion" notice in it, which reaches the logged-in user when a member.
     */
    private static void openDiscussionGroup(JsonObject d) {
        String code = str(d, "loginPlatformCode");
        List<String> members = new ArrayList<>();
        members.add(code + str(d, "createPersonId"));
        for (JsonElement e : d.has("receiverIdList") ? d.getAsJsonArray("receiverIdList") : new JsonArray()) {
            members.add(code + e.getAsString());
        }
        IMStandIn.createGroup(str(d, "discussionId"), members);
        if (members.contains(TIMManager.getInstance().getLoginUser())) {
            TIMCustomElem notice = new TIMCustomElem();
            JsonObject push = new JsonObject();
            push.addProperty("userAction", 9999);
            push.addProperty("actionParam", "{\"type\":1}");
            notice.setData(push.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            TIMMessage msg = new TIMMessage();
            msg.addElement(notice);
            IMStandIn.deliverIncoming(TIMConversationType.Group, str(d, "discussionId"), members.get(0), msg);
        }
    }

    /** Creating a teaching class, joining classes by code, and the applications to join or leave. */
    private static void registerJoin() {
        route("/user/api/group/create-group", c -> {
            JsonObject user = sessionUser(c);
            String name = c.param("group_name", "").trim();
            if (user == null) {
                return v7err("100001", "会话已失效");
            }
            if (name.isEmpty()) {
                return v7err("301802", "班级名称不能为空");
            }
            for (JsonObject g : list("groups")) {
                if (name.equals(str(g, "group_name")) && str(user, "personid").equals(str(g, "admin_user_id"))) {
                    return v7err("301801", "班级名称已存在，请设置其他的名称");
                }
            }
            JsonObject g = new JsonObject();
            g.addProperty("group_id", "g" + UUID.randomUUID().toString().substring(0, 8));
            g.addProperty("group_name", name);
            g.addProperty("group_coding", newCoding());
            g.addProperty("group_type", c.param("group_type", "4"));
            g.addProperty("level", 0);
            g.addProperty("top_org_id", c.param("top_org_id", str(user, "orgid")));
            g.addProperty("admin_user_id", str(user, "personid"));
            g.addProperty("admin_user_name", str(user, "name"));
            JsonArray members = new JsonArray();
            members.add(str(user, "personid"));
            g.add("members", members);
            add("groups", g);
            JsonObject r = new JsonObject();
            r.addProperty("group_id", str(g, "group_id"));
            r.addProperty("group_coding", str(g, "group_coding"));
            return v7(r);
        });
        route("/user/api/group/quickly-join-group", c -> {
            JsonObject user = sessionUser(c);
            JsonObject g = find("groups", "group_coding", c.param("group_coding"));
            String err = joinCheck(user, g);
            if (err != null) {
                return v7err(err.substring(0, 6), err.substring(6));
            }
            g.getAsJsonArray("members").add(str(user, "personid"));
            return v7(new JsonObject());
        });
        route("/aamif/rest/newGroup/quicklyJoinGroup", c -> {
            JsonObject user = sessionUser(c);
            JsonObject g = find("groups", "group_coding", c.param("groupNumber"));
            String err = joinCheck(user, g);
            if (err != null) {
                return reply(err.substring(0, 6), err.substring(6));
            }
            g.getAsJsonArray("members").add(str(user, "personid"));
            return ok();
        });
        PlatformServer.Handler joinClass = c -> {
            JsonObject user = sessionUser(c);
            JsonObject cls = find("classes", "classCode", c.param("org_coding", c.param("classCode")));
            String err = joinCheck(user, cls);
            if (err != null) {
                return c.params.containsKey("org_coding") ? v7err(err.substring(0, 6), err.substring(6)) : reply(err.substring(0, 6), err.substring(6));
            }
            if (intOf(cls, "verify_mode") == 1) {
                apply(cls, user, "1");
                return c.params.containsKey("org_coding") ? v7err("301817", "已提交申请，请等待班主任审核") : reply("301817", "已提交申请，请等待班主任审核");
            }
            cls.getAsJsonArray("members").add(str(user, "personid"));
            return c.params.containsKey("org_coding") ? v7(new JsonObject()) : ok();
        };
        route("/user/api/org/quickly-join-class", joinClass);
        route("/aamif/rest/classInfo/manage/quicklyJoinClass", joinClass);
        route("/aamif/rest/classInfo/manage/newquicklyJoinClass", joinClass);

        // The user's own requests still waiting, and taking one back.
        shared("/aamif/rest/apply/query", c -> c.param("userType") != null, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : list("classApplies")) {
                if ("0".equals(str(a, "state")) && "1".equals(str(a, "applytype")) && str(a, "personId").equals(c.param("personid"))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("groupid", str(a, "groupId"));
                    e.addProperty("groupname", str(a, "groupName"));
                    list.add(e);
                }
            }
            return ok("applylist", list);
        });
        route("/aamif/rest/revokeApply", c -> {
            JsonObject user = sessionUser(c);
            List<JsonObject> applies = store("classApplies");
            synchronized (applies) {
                applies.removeIf(a -> "0".equals(str(a, "state")) && str(a, "groupId").equals(c.param("groupId"))
                        && user != null && str(a, "personId").equals(str(user, "personid")));
            }
            return ok();
        });
        // Requests to join or leave a class, for its head teacher; the answer applies them.
        route("/aamif/rest/apply/findJoinAndQuitApplay", c -> ok("info", applies(c.param("groupId"))));
        route("/aamif/rest/newGroup/queryApplyList", c -> ok("list", applies(c.param("groupId"))));
        PlatformServer.Handler approve = c -> {
            JsonObject a = find("classApplies", "applyId", c.param("applyId"));
            if (a == null || !"0".equals(str(a, "state"))) {
                return reply("302101", "申请不存在或已处理");
            }
            JsonObject org = org(str(a, "groupId"));
            if (org == null || !isManager(org, c.param("personid"))) {
                return reply("302102", "只有班主任可以审核");
            }
            a.addProperty("state", c.param("state", "1"));
            if ("1".equals(c.param("state"))) {
                if ("2".equals(str(a, "applytype"))) {
                    removeMember(org, str(a, "personId"));
                } else if (!isMember(org, str(a, "personId"))) {
                    org.getAsJsonArray("members").add(str(a, "personId"));
                }
            }
            return ok();
        };
        shared("/aamif/rest/apply/approve", c -> c.param("applyId") != null, approve);
        route("/aamif/rest/newGroup/approve", approve);
    }

    /** Icon, name, review, quit, dissolve, transfer, remove members. */
    private static void registerSettings() {
        route("/user/api/common/set-avatar", c -> {
            JsonObject org = org(c.param("id"));
            if (org == null) {
                return v7err("302001", "班级不存在");
            }
            JsonObject pic = new JsonObject();
            pic.addProperty("id", c.param("id"));
            pic.addProperty("file_name", c.param("file_name"));
            pic.addProperty("source", c.param("source", ""));
            add("avatars", pic);
            org.addProperty("avatar", PlatformServer.baseUrl() + "/avatars/" + str(pic, "id") + "/" + c.param("file_name"));
            return v7(new JsonObject());
        });
        // A class's badge: the upload (the session's user must be in the class) and its address by class id.
        route("/index.php?r=api/icon/UploadAvatarVersion2", c -> {
            JsonObject org = org(c.param("userid"));
            JsonObject s = find("sessions", "usessionid", c.param("sessionid"));
            JsonObject r = new JsonObject();
            boolean allowed = org != null && s != null && isMember(org, str(s, "personid")) && c.param("image") != null;
            r.addProperty("code", allowed ? "000000" : "302001");
            r.addProperty("message", allowed ? "成功" : "班级不存在或无权修改");
            if (allowed) {
                org.addProperty("avatar", PlatformServer.baseUrl() + "/avatars/" + c.param("userid") + "/" + new java.io.File(c.param("image")).getName());
            }
            return r;
        });
        route("/index.php?r=api/icon/index", c -> {
            JsonObject org = org(c.param("id"));
            String url = str(org, "avatar");
            return url.isEmpty() ? PlatformServer.baseUrl() + "/images/avatar/class.png?" : url;
        });
        // The badge image itself: the file kept from the upload the class's avatar address names.
        route("/avatars/*", c -> {
            JsonObject org = org(c.tail.split("/")[0]);
            java.io.File f = new java.io.File("target/platform-uploads", new java.io.File(c.tail).getName());
            return org != null && str(org, "avatar").endsWith("/avatars/" + c.tail) && f.isFile()
                    ? java.nio.file.Files.readAllBytes(f.toPath()) : reply("404404", "没有班级图标");
        });
        route("/aamif/rest/flagPic/edit", c -> {
            JsonObject org = org(c.param("classId", c.param("groupId")));
            if (org != null) {
                org.addProperty("avatar", c.param("flagPic", c.param("url", "")));
            }
            return org == null ? reply("302001", "班级不存在") : ok();
        });
        route("/user/api/org/update-class", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            if (cls == null) {
                return v7err("302001", "班级不存在");
            }
            if (c.param("verify_mode") != null) {
                cls.addProperty("verify_mode", Integer.parseInt(c.param("verify_mode")));
            }
            if (c.param("org_name") != null) {
                cls.addProperty("className", c.param("org_name"));
            }
            return v7(new JsonObject());
        });
        // Renaming: a class through "classinfo" (oper 3), a teaching class through newGroup/update.
        route("/aamif/rest/classinfo", c -> {
            JsonObject info = c.json.has("classinfo") ? c.json.getAsJsonObject("classinfo") : new JsonObject();
            JsonObject cls = find("classes", "classId", str(info, "classid"));
            String name = str(info, "classname").trim();
            if (cls == null) {
                return reply("302001", "班级不存在");
            }
            if (name.isEmpty()) {
                return reply("301802", "班级名称不能为空");
            }
            cls.addProperty("className", name);
            return ok();
        });
        route("/aamif/rest/newGroup/update", c -> {
            JsonObject g = find("groups", "group_id", c.param("groupId"));
            String name = c.param("groupName", "").trim();
            if (g == null) {
                return reply("302001", "班级不存在");
            }
            if (name.isEmpty()) {
                return reply("301802", "班级名称不能为空");
            }
            g.addProperty("group_name", name);
            if (c.param("groupIconMiddle") != null) {
                g.addProperty("avatar", c.param("groupIconMiddle"));
            }
            return ok("groupInfo", groupInfo(g));
        });
        route("/aamif/rest/newGroup/setGroupMaster", c -> {
            JsonObject g = find("groups", "group_id", c.param("groupId"));
            JsonObject user = sessionUser(c);
            String to = c.param("personId", c.param("groupMasterId"));
            JsonObject acc = find("accounts", "personid", to);
            if (g == null || acc == null) {
                return reply("302001", "班级或成员不存在");
            }
            if (user == null || !isManager(g, str(user, "personid"))) {
                return reply("302102", "只有班主任可以转让班级");
            }
            if (!isMember(g, to)) {
                return reply("302103", "只能转让给班级成员");
            }
            g.addProperty("admin_user_id", to);
            g.addProperty("admin_user_name", str(acc, "name"));
            return ok("groupInfo", groupInfo(g));
        });
        // Leaving: a teaching class at once (not its manager), a class by a request to its head teacher.
        PlatformServer.Handler exitGroup = c -> {
            JsonObject user = sessionUser(c);
            JsonObject g = find("groups", "group_id", c.param("group_id", c.param("groupId")));
            if (g == null || user == null) {
                return answer(c, "302001", "班级不存在");
            }
            if (isManager(g, str(user, "personid"))) {
                return answer(c, "302104", "请先转让班级后再退出");
            }
            removeMember(g, str(user, "personid"));
            return answer(c, "000000", "成功");
        };
        route("/user/api/group/exit-group", exitGroup);
        route("/aamif/rest/newGroup/memberQuitGroup", exitGroup);
        route("/user/api/org/exit-class-apply", c -> {
            JsonObject user = sessionUser(c);
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            if (cls == null || user == null || !isMember(cls, str(user, "personid"))) {
                return v7err("302001", "你不在此班级中");
            }
            apply(cls, user, "2");
            return v7(new JsonObject());
        });
        route("/aamif/rest/classInfo/upgrade/applyQuit", c -> {
            JsonObject user = find("accounts", "personid", c.param("personId"));
            JsonArray ids = c.json.has("classList") ? c.json.getAsJsonArray("classList") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject cls = find("classes", "classId", id.getAsString());
                if (cls != null && user != null && isMember(cls, str(user, "personid"))) {
                    apply(cls, user, "2");
                }
            }
            return ok();
        });
        PlatformServer.Handler kick = c -> {
            JsonObject org = org(c.param("groupId", c.param("groupid")));
            JsonArray ids = c.json.has("personIds") ? c.json.getAsJsonArray("personIds")
                    : c.json.has("personids") ? c.json.getAsJsonArray("personids") : new JsonArray();
            if (ids.size() == 0 && c.param("personid") != null) {
                ids.add(c.param("personid"));
            }
            if (org == null) {
                return reply("302001", "班级不存在");
            }
            for (JsonElement id : ids) {
                if (isManager(org, id.getAsString())) {
                    return reply("302104", "不能移出班主任");
                }
            }
            for (JsonElement id : ids) {
                removeMember(org, id.getAsString());
            }
            return ok();
        };
        route("/aamif/rest/newGroup/kickMembers", kick);
        route("/aamif/rest/member/del", kick);
        route("/user/api/group/delete-group-user", c -> {
            JsonObject g = find("groups", "group_id", c.param("group_id"));
            if (g == null) {
                return v7err("302001", "班级不存在");
            }
            removeMember(g, c.param("user_id"));
            return v7(new JsonObject());
        });
        // Dissolving: only the manager may; the class or teaching class is gone for everyone.
        PlatformServer.Handler dissolve = c -> {
            JsonObject user = sessionUser(c);
            String id = c.param("group_id", c.param("groupId", c.param("classId", c.param("dep_id"))));
            JsonObject org = org(id);
            if (org == null) {
                return answer(c, "302001", "班级不存在");
            }
            if (user == null || !isManager(org, str(user, "personid"))) {
                return answer(c, "302102", "只有班主任可以解散班级");
            }
            store(org.has("group_id") ? "groups" : "classes").remove(org);
            return answer(c, "000000", "成功");
        };
        route("/user/api/group/delete-group", dissolve);
        route("/user/api/group/delete-department-group", dissolve);
        route("/aamif/rest/newGroup/dissolve", dissolve);
        route("/aamif/rest/classInfo/manage/dissolve", dissolve);
        // The subjects a school teaches (the stand-in's school teaches these seven).
        route("/aamif/rest/teacherSubject/querySubjectsFromCms", c -> {
            JsonArray data = new JsonArray();
            String[][] subjects = {{"s-chn", "语文"}, {"s-math", "数学"}, {"s-eng", "英语"}, {"s-sci", "科学"},
                    {"s-music", "音乐"}, {"s-pe", "体育"}, {"s-art", "美术"}};
            for (String[] sub : subjects) {
                JsonObject o = new JsonObject();
                o.addProperty("subjectId", sub[0]);
                o.addProperty("subjectName", sub[1]);
                data.add(o);
            }
            return ok("data", data);
        });
        // A teacher's own study phase and subject (the profile's subject row), kept on the account.
        route("/aamif/rest/teacherSubject/queryTeacherMajorSubject", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId"));
            return acc == null ? reply("300001", "用户不存在") : acc.has("majorSubject") ? ok("subjectInfo", acc.get("majorSubject")) : ok();
        });
        route("/aamif/rest/teacherSubject/updateMajorSubject", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId"));
            if (acc == null || c.param("subjectId", "").isEmpty()) {
                return reply("300001", acc == null ? "用户不存在" : "请选择科目");
            }
            JsonObject subject = new JsonObject();
            for (String k : new String[]{"studyPhase", "subjectId", "subjectName"}) {
                subject.addProperty(k, c.param(k, ""));
            }
            acc.add("majorSubject", subject);
            return ok();
        });
        // A class's whole teacher and member lists, as the add-teacher and authority screens send them back.
        route("/aamif/rest/classInfo/manage/update", c -> {
            JsonObject user = sessionUser(c);
            JsonObject cls = find("classes", "classId", c.param("classId"));
            if (cls == null) {
                return reply("302001", "班级不存在");
            }
            if (user == null || !isMember(cls, str(user, "personid"))) {
                return reply("302102", "只有本班老师可以修改班级成员");
            }
            JsonArray members = new JsonArray();
            JsonArray subjects = new JsonArray();
            for (String list : new String[]{"teacherList", "memberList"}) {
                if (!c.json.has(list)) {
                    continue;
                }
                for (JsonElement e : c.json.getAsJsonArray(list)) {
                    String id = str(e.getAsJsonObject(), "personId");
                    if (find("accounts", "personid", id) != null && !members.contains(new JsonPrimitive(id))) {
                        members.add(id);
                    }
                    if (e.getAsJsonObject().has("subjectList")) {
                        for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subjectList")) {
                            JsonObject t = sub.getAsJsonObject().deepCopy();
                            t.addProperty("personId", id);
                            subjects.add(t);
                        }
                    }
                }
            }
            cls.add("members", members);
            cls.add("subjects", subjects);
            if (c.param("headTeacherId") != null && !c.param("headTeacherId").isEmpty()) {
                cls.addProperty("headTeacherId", c.param("headTeacherId"));
                cls.addProperty("headTeacherName", c.param("headTeacherName", ""));
            }
            return ok();
        });
        route("/aamif/rest/newGroup/addMembers", c -> {
            JsonObject org = org(c.param("groupId"));
            if (org == null) {
                return reply("302001", "班级不存在");
            }
            JsonArray ids = c.json.has("personIds") ? c.json.getAsJsonArray("personIds") : new JsonArray();
            for (JsonElement id : ids) {
                if (find("accounts", "personid", id.getAsString()) != null && !isMember(org, id.getAsString())) {
                    org.getAsJsonArray("members").add(id.getAsString());
                }
            }
            return ok("groupInfo", org.has("group_id") ? groupInfo(org) : null);
        });
    }

    /** Class management from "Me": a class's students, adding, inviting a parent, renaming, password reset. */
    private static void registerManagement() {
        route("/aamif/rest/thirdly/member/query", c -> {
            JsonObject cls = org(c.param("classId"));
            JsonArray list = new JsonArray();
            if (cls != null) {
                for (JsonElement id : cls.getAsJsonArray("members")) {
                    JsonObject acc = find("accounts", "personid", id.getAsString());
                    if (acc != null && "0".equals(str(acc, "usertype"))) {
                        JsonObject m = new JsonObject();
                        for (String k : new String[]{"personid", "name", "account", "mobnum"}) {
                            m.addProperty(k, str(acc, k));
                        }
                        list.add(m);
                    }
                }
            }
            return cls == null ? reply("302001", "班级不存在") : ok("list", list);
        });
        route("/edu_messenger/account/addStudent", c -> {
            JsonObject cls = find("classes", "classCode", c.param("classCode"));
            String name = c.param("name", "").trim();
            if (cls == null) {
                return reply("302001", "班级不存在");
            }
            if (name.isEmpty()) {
                return reply("301901", "学生姓名不能为空");
            }
            String account = c.param("account", "");
            if (!account.isEmpty() && find("accounts", "account", account) != null) {
                return reply("301002", "账号已存在");
            }
            JsonObject acc = new JsonObject();
            acc.addProperty("personid", "s" + UUID.randomUUID().toString().substring(0, 8));
            acc.addProperty("account", account.isEmpty() ? "stu" + System.nanoTime() % 100000000 : account);
            acc.addProperty("password", "123456");
            acc.addProperty("name", name);
            acc.addProperty("usertype", "0");
            acc.addProperty("mobnum", account);
            acc.addProperty("orgid", str(cls, "orgid"));
            add("accounts", acc);
            cls.getAsJsonArray("members").add(str(acc, "personid"));
            return ok("personid", str(acc, "personid"), "account", str(acc, "account"), "password", "123456", "name", name);
        });
        // A student invites a parent: an account on the parent's phone (proved by its SMS code), linked to the student.
        route("/edu_messenger/account/stubindparent", c -> {
            JsonObject student = find("accounts", "personid", c.param("studentId"));
            String mobile = c.param("mobile", "");
            if (student == null) {
                return reply("300001", "用户不存在");
            }
            if (!StartRoutes.codeMatches(mobile, c.param("actCode"))) {
                return reply("300004", "验证码错误，请重新输入");
            }
            if (find("accounts", "mobnum", mobile) != null || find("accounts", "account", mobile) != null) {
                return reply("301002", "该手机号已注册");
            }
            JsonObject acc = new JsonObject();
            acc.addProperty("personid", "p" + UUID.randomUUID().toString().substring(0, 8));
            acc.addProperty("account", mobile);
            acc.addProperty("password", "123456");
            acc.addProperty("name", str(student, "name") + "的" + c.param("relationType", "家长"));
            acc.addProperty("usertype", "2");
            acc.addProperty("mobnum", mobile);
            acc.addProperty("orgid", str(student, "orgid"));
            acc.addProperty("child", str(student, "personid"));
            add("accounts", acc);
            return ok("account", mobile, "password", "123456");
        });
        route("/aamif/rest/user/setinfo", c -> {
            JsonObject info = c.json.has("userinfo") ? c.json.getAsJsonObject("userinfo") : new JsonObject();
            JsonObject acc = find("accounts", "personid", str(info, "personid"));
            String name = str(info, "name").trim();
            if (acc == null) {
                return reply("300001", "用户不存在");
            }
            if (name.isEmpty()) {
                return reply("301901", "姓名不能为空");
            }
            acc.addProperty("name", name);
            return ok();
        });
        route("/aamif/rest/user/batchsetpasswd", c -> {
            JsonArray ids = c.json.has("personids") ? c.json.getAsJsonArray("personids") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject acc = find("accounts", "personid", id.getAsString());
                if (acc == null) {
                    return reply("300001", "用户不存在");
                }
                acc.addProperty("password", "123456");
            }
            return ok();
        });
    }

    /** Teacher working hours (IM relation service) and recorded lessons (course centre). */
    private static void registerWorkTimeAndRecords() {
        route("/worktime/search", c -> {
            JsonObject w = find("workTimes", "personid", c.param("personid"));
            // No setting yet is no success: the settings screen then offers to set one.
            return w == null ? reply("304002", "未设置工作时间") : ok("data", w);
        });
        route("/worktime/update", c -> {
            String week = c.param("workweek", "");
            String time = c.param("worktime", "");
            if (week.isEmpty() || !time.matches("\\d{2}:\\d{2}-\\d{2}:\\d{2}") || time.substring(0, 5).compareTo(time.substring(6)) >= 0) {
                return reply("304001", "请设置正确的工作日和工作时间");
            }
            JsonObject w = find("workTimes", "personid", c.param("personid"));
            if (w == null) {
                w = new JsonObject();
                w.addProperty("personid", c.param("personid"));
                add("workTimes", w);
            }
            w.addProperty("workweek", week);
            w.addProperty("worktime", time);
            return ok();
        });
        route("/worktime/delete", c -> {
            store("workTimes").remove(find("workTimes", "personid", c.param("personid")));
            return ok();
        });

        route("/coursecenter_api/classRoom/getCrSubTyes", c -> {
            JsonArray subjects = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject r : records(c.param("userId"))) {
                if (!seen.contains(str(r, "subjectId"))) {
                    seen.add(str(r, "subjectId"));
                    JsonObject s = new JsonObject();
                    s.addProperty("subjectId", str(r, "subjectId"));
                    s.addProperty("subjectName", str(r, "subjectName"));
                    subjects.add(s);
                }
            }
            return ok("data", subjects);
        });
        route("/coursecenter_api/classRoom/crGeneralList", c -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject r : records(c.param("userId"))) {
                if (c.param("subjectId") == null || c.param("subjectId").equals(str(r, "subjectId"))) {
                    mine.add(r);
                }
            }
            JsonObject pageInfo = c.json.has("pageInfo") ? c.json.getAsJsonObject("pageInfo") : new JsonObject();
            int page = Math.max(1, pageInfo.has("currPage") ? pageInfo.get("currPage").getAsInt() : 1);
            int size = Math.max(1, pageInfo.has("pageSize") ? pageInfo.get("pageSize").getAsInt() : 20);
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                list.add(mine.get(i));
            }
            JsonObject info = new JsonObject();
            info.addProperty("currPage", page);
            info.addProperty("pageSize", size);
            info.addProperty("totalPage", Math.max(1, (mine.size() + size - 1) / size));
            info.addProperty("totalCount", mine.size());
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.add("pageInfo", info);
            return ok("data", data);
        });
        route("/coursecenter_api/classRoom/crDetailByUserId", c -> {
            JsonObject r = find("classRooms", "id", c.param("id"));
            if (r == null || !records(c.param("userId")).contains(r)) {
                return reply("305001", "课堂记录不存在");
            }
            JsonObject data = new JsonObject();
            for (String k : new String[]{"boardList", "answerList", "writingList"}) {
                data.add(k, r.has(k) ? r.get(k) : new JsonArray());
            }
            return ok("data", data);
        });
        route("/coursecenter_api/classRoom/updateClassRoomInfo", c -> {
            JsonObject r = find("classRooms", "id", c.param("id"));
            String name = c.param("name", "").trim();
            if (r == null) {
                return reply("305001", "课堂记录不存在");
            }
            if (name.isEmpty()) {
                return reply("305002", "名称不能为空");
            }
            r.addProperty("title", name);
            return ok();
        });
        route("/coursecenter_api/classRoom/delete", c -> {
            JsonObject r = find("classRooms", "id", c.param("id"));
            if (r == null) {
                return reply("305001", "课堂记录不存在");
            }
            if (!str(r, "userId").equals(c.param("userId"))) {
                return reply("305003", "只能删除自己的课堂记录");
            }
            store("classRooms").remove(r);
            return ok();
        });
        route("/coursecenter_api/classRoom/classRoomPush", c -> {
            JsonObject r = find("classRooms", "id", c.param("id"));
            if (r == null) {
                return reply("305001", "课堂记录不存在");
            }
            r.addProperty("pushStatus", 1);
            return ok();
        });
    }

    /**
     * The recorded lessons of a user (teacher: the lessons given; student or parent: the lessons of their
     * classes). The lessons MobClass records end up here; two are held for each class teacher from the start.
     */
    private static List<JsonObject> records(String userId) {
        List<JsonObject> rooms = store("classRooms");
        synchronized (rooms) {
            if (find("classRoomsHeld", "done", "1") == null) {
                JsonObject done = new JsonObject();
                done.addProperty("done", "1");
                add("classRoomsHeld", done);
                String day = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                for (JsonObject cls : list("classes")) {
                    String[][] lessons = {{"s-math", "数学", "分数的初步认识"}, {"s-chn", "语文", "古诗两首"}};
                    for (String[] l : lessons) {
                        JsonObject r = new JsonObject();
                        r.addProperty("id", "cr-" + UUID.randomUUID().toString().substring(0, 8));
                        r.addProperty("title", l[2]);
                        r.addProperty("subjectId", l[0]);
                        r.addProperty("subjectName", l[1]);
                        r.addProperty("classId", str(cls, "classId"));
                        r.addProperty("className", str(cls, "className"));
                        r.addProperty("classTime", day);
                        r.addProperty("userId", str(cls, "headTeacherId"));
                        r.addProperty("creator", str(cls, "headTeacherName"));
                        r.addProperty("boardCount", 2);
                        r.addProperty("movieCount", 0);
                        r.addProperty("beatmetimes", 0);
                        r.addProperty("raceansertimes", 0);
                        r.addProperty("pushStatus", 0);
                        JsonArray boards = new JsonArray();
                        for (int i = 1; i <= 2; i++) {
                            JsonObject b = new JsonObject();
                            b.addProperty("previewUrl", PlatformServer.baseUrl() + "/classroom/" + str(r, "id") + "/board" + i + ".png");
                            boards.add(b);
                        }
                        r.add("boardList", boards);
                        JsonObject answer = new JsonObject();
                        answer.addProperty("previewUrl", PlatformServer.baseUrl() + "/classroom/" + str(r, "id") + "/question1.png");
                        answer.addProperty("metanswer", "B");
                        answer.addProperty("anserbingo", "B");
                        answer.addProperty("classbingorate", "67%");
                        JsonArray answers = new JsonArray();
                        answers.add(answer);
                        r.add("answerList", answers);
                        r.add("writingList", new JsonArray());
                        rooms.add(r);
                    }
                }
            }
        }
        JsonObject acc = find("accounts", "personid", userId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : list("classRooms")) {
            JsonObject cls = find("classes", "classId", str(r, "classId"));
            boolean teacher = acc != null && "1".equals(str(acc, "usertype"));
            if (teacher ? str(r, "userId").equals(userId) : cls != null && isMember(cls, userId)) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * A path another area also answers (the login part's link applications use the same aamif "apply"
     * calls): class calls, told apart by their parameters, come here, the others go on to the handler
     * registered before.
     */
    private static void shared(String path, java.util.function.Predicate<PlatformServer.Call> mine, PlatformServer.Handler handler) {
        PlatformServer.Handler before = PlatformServer.handler(path);
        route(path, c -> mine.test(c) || before == null ? handler.handle(c) : before.handle(c));
    }

    /** A class or teaching class by its id. */
    static JsonObject org(String id) {
        JsonObject cls = find("classes", "classId", id);
        return cls != null ? cls : find("groups", "group_id", id);
    }

    static boolean isMember(JsonObject org, String personId) {
        return personId != null && org.has("members") && org.getAsJsonArray("members").contains(new JsonPrimitive(personId));
    }

    /** The head teacher of a class, the manager of a teaching class. */
    static boolean isManager(JsonObject org, String personId) {
        return personId != null && personId.equals(str(org, org.has("group_id") ? "admin_user_id" : "headTeacherId"));
    }

    private static void removeMember(JsonObject org, String personId) {
        org.getAsJsonArray("members").remove(new JsonPrimitive(personId));
    }

    /** Null when the user may join, else a 6-digit code followed by the message. */
    private static String joinCheck(JsonObject user, JsonObject org) {
        if (user == null) {
            return "100001会话已失效";
        }
        if (org == null) {
            return "302001班级编码不存在";
        }
        if (isMember(org, str(user, "personid"))) {
            return "301816你已加入此班级, 不能重复加入";
        }
        return null;
    }

    private static void apply(JsonObject org, JsonObject user, String applytype) {
        JsonObject a = new JsonObject();
        a.addProperty("applyId", "ap-" + UUID.randomUUID().toString().substring(0, 8));
        a.addProperty("groupId", org.has("group_id") ? str(org, "group_id") : str(org, "classId"));
        a.addProperty("groupName", org.has("group_id") ? str(org, "group_name") : str(org, "className"));
        a.addProperty("personId", str(user, "personid"));
        a.addProperty("applytype", applytype);
        a.addProperty("state", "0");
        a.addProperty("applyTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        add("classApplies", a);
    }

    /** Waiting requests of a class, in both spellings the app reads (class: personId/displayName, group: personid/name). */
    private static JsonArray applies(String groupId) {
        JsonArray out = new JsonArray();
        for (JsonObject a : list("classApplies")) {
            if ("0".equals(str(a, "state")) && str(a, "groupId").equals(groupId)) {
                JsonObject acc = find("accounts", "personid", str(a, "personId"));
                JsonObject e = a.deepCopy();
                e.addProperty("applyid", str(a, "applyId"));
                e.addProperty("personid", str(a, "personId"));
                e.addProperty("name", str(acc, "name"));
                e.addProperty("displayName", str(acc, "name"));
                e.addProperty("joinType", "2".equals(str(a, "applytype")) ? "3" : "2");
                out.add(e);
            }
        }
        return out;
    }

    private static JsonObject classListItem(JsonObject cls) {
        JsonObject school = find("orgs", "orgid", str(cls, "orgid"));
        JsonObject e = new JsonObject();
        e.addProperty("class_id", str(cls, "classId"));
        e.addProperty("class_name", str(cls, "className"));
        e.addProperty("org_coding", str(cls, "classCode"));
        e.addProperty("avatar", str(cls, "avatar"));
        e.addProperty("grade_rule_number", intOf(cls, "grade"));
        e.addProperty("grade_number", intOf(cls, "grade"));
        JsonObject heads = new JsonObject();
        heads.addProperty(str(cls, "headTeacherId"), str(cls, "headTeacherName"));
        e.add("class_header_teacher_list", heads);
        e.addProperty("top_org_id", str(cls, "orgid"));
        e.addProperty("top_school_id", str(cls, "orgid"));
        e.addProperty("top_school_name", str(school, "organame"));
        return e;
    }

    private static JsonObject groupListItem(JsonObject g) {
        JsonObject e = new JsonObject();
        e.addProperty("group_id", str(g, "group_id"));
        e.addProperty("group_name", str(g, "group_name"));
        e.addProperty("group_coding", intOf(g, "group_coding"));
        e.addProperty("admin_user_id", str(g, "admin_user_id"));
        e.addProperty("admin_user_name", str(g, "admin_user_name"));
        e.addProperty("group_type", intOf(g, "group_type"));
        e.addProperty("level", intOf(g, "level"));
        return e;
    }

    /** The members as the contact service lists them; a class's parents come with their children. */
    private static JsonArray members(JsonObject org) {
        JsonArray out = new JsonArray();
        List<String> ids = new ArrayList<>();
        for (JsonElement id : org.getAsJsonArray("members")) {
            ids.add(id.getAsString());
        }
        if (!org.has("group_id")) {
            for (JsonObject acc : list("accounts")) {
                if (acc.has("child") && ids.contains(str(acc, "child")) && !ids.contains(str(acc, "personid"))) {
                    ids.add(str(acc, "personid"));
                }
            }
        }
        for (String id : ids) {
            JsonObject acc = find("accounts", "personid", id);
            if (acc == null) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("user_id", id);
            m.addProperty("name", str(acc, "name"));
            m.addProperty("user_type", str(acc, "usertype"));
            m.addProperty("role_type", isManager(org, id) ? "header_teacher" : "");
            JsonArray subject = new JsonArray();
            if (org.has("subjects")) {
                for (JsonElement e : org.getAsJsonArray("subjects")) {
                    if (id.equals(str(e.getAsJsonObject(), "personId"))) {
                        JsonObject sub = new JsonObject();
                        sub.addProperty("subject_id", str(e.getAsJsonObject(), "subjectId"));
                        sub.addProperty("subject_name", str(e.getAsJsonObject(), "subjectName"));
                        subject.add(sub);
                    }
                }
            }
            m.add("subject", subject);
            out.add(m);
        }
        return out;
    }

    private static JsonObject groupInfo(JsonObject g) {
        JsonObject i = new JsonObject();
        i.addProperty("groupId", str(g, "group_id"));
        i.addProperty("groupName", str(g, "group_name"));
        i.addProperty("groupNumber", str(g, "group_coding"));
        i.addProperty("groupMasterId", str(g, "admin_user_id"));
        i.addProperty("groupMasterName", str(g, "admin_user_name"));
        i.addProperty("createPersonName", str(g, "admin_user_name"));
        i.addProperty("groupIconMiddle", str(g, "avatar"));
        i.addProperty("groupType", "2");
        i.addProperty("applyLimit", "0");
        i.addProperty("isVisible", "0");
        JsonArray ms = new JsonArray();
        for (JsonElement e : members(g)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject cm = new JsonObject();
            cm.addProperty("groupId", str(g, "group_id"));
            cm.addProperty("personId", str(m, "user_id"));
            cm.addProperty("name", str(m, "name"));
            cm.addProperty("personName", str(m, "name"));
            cm.addProperty("userType", str(m, "user_type"));
            ms.add(cm);
        }
        i.add("memberList", ms);
        i.addProperty("count", String.valueOf(ms.size()));
        return i;
    }

    private static JsonObject classInfo(JsonObject cls) {
        JsonObject i = new JsonObject();
        i.addProperty("classId", str(cls, "classId"));
        i.addProperty("classCode", str(cls, "classCode"));
        i.addProperty("className", str(cls, "className"));
        i.addProperty("headTeacherId", str(cls, "headTeacherId"));
        i.addProperty("headTeacherName", str(cls, "headTeacherName"));
        i.addProperty("flagPic", str(cls, "avatar"));
        i.addProperty("orgaId", str(cls, "orgid"));
        i.addProperty("grade", str(cls, "grade"));
        JsonArray teachers = new JsonArray();
        JsonArray persons = new JsonArray();
        for (JsonElement e : members(cls)) {
            JsonObject m = e.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("personId", str(m, "user_id"));
            p.addProperty("userName", str(m, "name"));
            persons.add(p);
            if ("1".equals(str(m, "user_type"))) {
                teachers.add(p);
            }
        }
        i.add("teacherList", teachers);
        i.add("memberList", persons);
        return i;
    }

    private static JsonObject page(PlatformServer.Call c, int count) {
        JsonObject r = new JsonObject();
        r.addProperty("page", Integer.parseInt(c.param("page", "1")));
        r.addProperty("page_size", Integer.parseInt(c.param("page_size", "100")));
        r.addProperty("count", count);
        return r;
    }

    /** The account whose session the call carries. */
    private static JsonObject sessionUser(PlatformServer.Call c) {
        for (String k : SESSION_KEYS) {
            JsonObject s = c.param(k) == null ? null : find("sessions", "usessionid", c.param(k));
            if (s != null) {
                return find("accounts", "personid", str(s, "personid"));
            }
        }
        return null;
    }

    /** An eight-digit code no teaching class has yet (digits only: the app tells teaching classes by that). */
    private static String newCoding() {
        String code;
        do {
            code = String.valueOf(10000000 + (int) (Math.random() * 90000000));
        } while (find("groups", "group_coding", code) != null);
        return code;
    }

    private static int intOf(JsonObject o, String k) {
        try {
            return Integer.parseInt(str(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject v7(JsonObject result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("message", "成功");
        o.add("result", result);
        return o;
    }

    private static JsonObject v7err(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The contact service's code/message for its paths, aamif's result/desc for the others. */
    private static JsonObject answer(PlatformServer.Call c, String code, String message) {
        if (c.path.startsWith("/user/api/")) {
            return "000000".equals(code) ? v7(new JsonObject()) : v7err(code, message);
        }
        return reply(code, message);
    }

    private static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }
}
