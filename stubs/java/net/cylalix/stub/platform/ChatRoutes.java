// Stand-in for the platform's chat services: group chats (info, create with the school's
// permission, dissolve by the owner; the IM group is set up as the cloud would), class discussion posts
// (list, comments, likes, recalls, detail, unread and view counts), no-disturb settings, to-do items and the
// customer service (chat model, leave messages, assistant answers, feedback, rating). What a call posts is
// kept in the store and listed back.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.GSON;
import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupMemberResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ChatRoutes {
    /** Most members a group chat may have (the school's setting). */
    public static final int MAX_GROUP_MEMBERS = 200;

    private ChatRoutes() {
    }

    public static void register() {
        registerGroups();
        registerGroupAdmin();
        registerPosts();
        registerSettings();
        registerCustomerService();
        ChatGroupRoutes.register();
    }

    /** {"code":"000000","result":"000000","desc":"成功"} plus the pairs. */
    static JsonObject done(Object... pairs) {
        JsonObject o = fail("000000", "成功");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    static JsonObject fail(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("result", code);
        o.addProperty("desc", desc);
        return o;
    }

    /** For the IM group changes the server makes as the cloud does: its call needs no answer from them. */
    static final TIMValueCallBack<List<TIMGroupMemberResult>> NO_ANSWER = new TIMValueCallBack<List<TIMGroupMemberResult>>() {
        @Override
        public void onError(int code, String desc) {
        }

        @Override
        public void onSuccess(List<TIMGroupMemberResult> results) {
        }
    };

    static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static String id() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    private static void registerGroups() {
        route("/ms/group/create/checkMember", c -> find("groupCreateBanned", "personId", c.param("personId")) != null
                ? fail("300101", "管理员已禁止创建群聊") : done("count", MAX_GROUP_MEMBERS));
        route("/ms/private/discussion/createPrivateDiscussion", c -> {
            JsonArray members = c.json.has("memberList") ? c.json.getAsJsonArray("memberList") : new JsonArray();
            String owner = c.param("loginPlatformCode", "") + c.param("personId", "");
            if (members.size() < 2) {
                return fail("300102", "请至少选择一位成员");
            }
            if (members.size() > MAX_GROUP_MEMBERS) {
                return fail("300103", "群成员不能超过" + MAX_GROUP_MEMBERS + "人");
            }
            JsonObject g = new JsonObject();
            g.addProperty("groupId", "@TYGP#" + id());
            g.addProperty("groupName", c.param("groupName", "群聊"));
            g.addProperty("owner", owner);
            g.addProperty("ownerName", c.param("name", ""));
            g.addProperty("createTime", System.currentTimeMillis());
            g.addProperty("groupType", "group");
            g.add("members", members);
            add("chatGroups", g);
            List<String> accounts = new ArrayList<>();
            for (JsonElement e : members) {
                accounts.add(e.getAsString());
            }
            TIMGroupManager.getInstance().inviteGroupMember(str(g, "groupId"), accounts, NO_ANSWER);
            return done("groupId", str(g, "groupId"), "groupName", str(g, "groupName"));
        });
        route("/ms/discussion/msg/destroyGroup", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null || g.has("deleted")) {
                return fail("300104", "群聊不存在");
            }
            if (!str(g, "owner").equals(c.param("loginPlatformCode", "") + c.param("personId", ""))) {
                return fail("300105", "只有群主可以解散群聊");
            }
            g.addProperty("deleted", true);
            TIMGroupManager.getInstance().deleteGroup(str(g, "groupId"), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            });
            return done();
        });
        // Joining a group chat by its QR code.
        route("/ms/discussion/msg/QRcode", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            String account = c.param("formAccount", "");
            if (g == null || g.has("deleted")) {
                return fail("300104", "该群聊已解散");
            }
            if (isMember(g, account)) {
                return fail("300107", "您已在该群聊中");
            }
            if (g.getAsJsonArray("members").size() >= MAX_GROUP_MEMBERS) {
                return fail("300103", "群成员已满");
            }
            g.getAsJsonArray("members").add(account);
            List<String> accounts = new ArrayList<>();
            accounts.add(account);
            TIMGroupManager.getInstance().inviteGroupMember(str(g, "groupId"), accounts, NO_ANSWER);
            return done();
        });
        // A group chat, or a class discussion, the user still belongs to; the QR screen reads "desc".
        route("/ms/discussion/msg/getGroupDetail", c -> {
            String groupId = c.param("groupId", c.param("groupid", ""));
            JsonObject g = find("chatGroups", "groupId", groupId);
            String caller = c.param("loginPlatformCode", "") + c.param("personId", "");
            if (g != null && !g.has("deleted") && c.param("formAccount") == null && !isMember(g, caller)) {
                return fail("300106", "您已不在该群聊中");
            }
            if (g != null && !g.has("deleted")) {
                JsonObject data = g.deepCopy();
                data.remove("members");
                data.addProperty("memberList", "");
                JsonObject desc = new JsonObject();
                desc.addProperty("groupName", str(g, "groupName"));
                desc.addProperty("username", str(g, "ownerName"));
                desc.add("personid", g.get("members"));
                JsonObject r = done("data", data);
                r.addProperty("desc", desc.toString());
                return r;
            }
            JsonObject d = find("classDiscussions", "discussionId", groupId);
            return d == null ? fail("300104", "群聊不存在") : done("data", d);
        });
    }

    private static JsonArray arr(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static boolean isManager(JsonObject g, String account) {
        if (str(g, "owner").equals(account)) return true;
        for (JsonElement e : arr(g, "managers")) {
            if (str(e.getAsJsonObject(), "formAccount").equals(account)) return true;
        }
        return false;
    }

    /** Managers (owner, admins), mute settings and the owner's transfer of a group chat. */
    private static void registerGroupAdmin() {
        route("/ms/group/group/get/Manager", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            return g == null ? fail("300104", "群聊不存在") : done("list", arr(g, "managers"));
        });
        route("/ms/group/manage/attribute", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null) return fail("300104", "群聊不存在");
            if (!str(g, "owner").equals(c.param("operateId"))) return fail("300108", "只有群主可以设置管理员");
            JsonArray managers = arr(g, "managers");
            for (JsonElement e : c.json.has("memberList") ? c.json.getAsJsonArray("memberList") : new JsonArray()) {
                String account = str(e.getAsJsonObject(), "formAccount");
                for (int i = managers.size() - 1; i >= 0; i--) {
                    if (str(managers.get(i).getAsJsonObject(), "formAccount").equals(account)) managers.remove(i);
                }
                if ("0".equals(c.param("type"))) managers.add(e);
            }
            return done();
        });
        route("/ms/group/change_group_owner", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null) return fail("300104", "群聊不存在");
            if (!str(g, "owner").equals(c.param("personId"))) return fail("300109", "只有群主可以转让群聊");
            if (!isMember(g, c.param("newOwnerAccount", ""))) return fail("300110", "新群主不是群成员");
            g.addProperty("owner", c.param("newOwnerAccount"));
            return done();
        });
        // type "1": the whole group is muted but the listed members; "0": only the listed members are.
        route("/ms/group/set/attribute", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null) return fail("300104", "群聊不存在");
            if (!isManager(g, c.param("personId", ""))) return fail("300111", "只有群主或管理员可以设置禁言");
            g.addProperty("banType", c.param("type", "0"));
            g.add("banList", new JsonArray());
            return done();
        });
        route("/ms/group/set/member/attribute", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null) return fail("300104", "群聊不存在");
            if (!isManager(g, c.param("personId", ""))) return fail("300111", "只有群主或管理员可以设置禁言");
            JsonArray list = arr(g, "banList");
            for (String k : new String[]{"memberList", "memberDeleteList"}) {
                for (JsonElement e : c.json.has(k) ? c.json.getAsJsonArray(k) : new JsonArray()) {
                    list.remove(e);
                    if ("memberList".equals(k)) list.add(e);
                    // The member's speak flag in the IM group ("1" muted, "0" may speak), which the app reads.
                    String muted = "1".equals(c.param("type")) == "memberList".equals(k) ? "1" : "0";
                    com.tencent.imsdk.IMStandIn.setMemberCustomInfo(c.param("groupId"), e.getAsString(), "MemberDefined1", muted);
                }
            }
            return done();
        });
        route("/ms/group/get/member/attribute", c -> {
            JsonObject g = find("chatGroups", "groupId", c.param("groupId"));
            if (g == null) return fail("300104", "群聊不存在");
            JsonObject data = new JsonObject();
            data.addProperty("type", str(g, "banType").isEmpty() ? "0" : str(g, "banType"));
            data.add("memberList", arr(g, "banList"));
            return done("data", data);
        });
    }

    /** A post with its comments and likes (or its recall), in the message list's shape. */
    private static JsonObject inListShape(JsonObject post) {
        String msgId = str(post, "msgSeq");
        JsonObject data = post.deepCopy();
        JsonObject recalled = find("discussRecalled", "msgId", msgId);
        if (recalled != null) {
            data.addProperty("delFlag", 1);
            data.addProperty("dpersonId", str(recalled, "dpersonId"));
            data.addProperty("dname", str(recalled, "dname"));
        }
        JsonArray comments = new JsonArray();
        for (JsonObject o : list("discussComments")) {
            if (str(o, "msgId").equals(msgId)) comments.add(withoutStoreId(o));
        }
        JsonArray praises = new JsonArray();
        for (JsonObject o : list("discussPraises")) {
            if (str(o, "toMsgId").equals(msgId)) praises.add(withoutStoreId(o));
        }
        data.add("comments", comments);
        data.add("praises", praises);
        data.addProperty("commentNum", comments.size());
        data.addProperty("praiseNum", praises.size());
        return data;
    }

    /** The item without the store's own "id" (the app's beans keep a numeric local id under that name). */
    private static JsonObject withoutStoreId(JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.remove("id");
        return copy;
    }

    /** The discussion's posts that pass the filter, newest first. */
    private static List<JsonObject> postsOf(String discussionId, java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : list("discussPosts")) {
            if (str(p, "groupId").equals(discussionId) && keep.test(p)) posts.add(p);
        }
        posts.sort((a, b) -> Long.compare(b.get("msgTimeStamp").getAsLong(), a.get("msgTimeStamp").getAsLong()));
        return posts;
    }

    /** "size" posts from "from" on, in the message list's shape. */
    private static JsonArray page(List<JsonObject> posts, int from, int size) {
        JsonArray data = new JsonArray();
        for (JsonObject p : posts.subList(Math.min(from, posts.size()), Math.min(from + size, posts.size()))) data.add(inListShape(p));
        return data;
    }

    private static void registerPosts() {
        route("/ms/discussion/v2/msg/comment", c -> {
            if (find("discussRecalled", "msgId", c.param("msgId")) != null) {
                return fail("300201", "该发言已被撤回");
            }
            if (c.param("comment", "").trim().isEmpty()) {
                return fail("300202", "评论内容不能为空");
            }
            JsonObject comment = commentOf(c);
            add("discussComments", comment);
            return done("data", comment);
        });
        route("/ms/discussion/v2/msg/praise", c -> {
            for (JsonObject p : list("discussPraises")) {
                if (str(p, "toMsgId").equals(c.param("msgId")) && str(p, "personId").equals(c.param("personId"))) {
                    return fail("300203", "您已点过赞");
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("praiseId", "pr-" + id());
            p.addProperty("discussId", c.param("groupId"));
            p.addProperty("toMsgId", c.param("msgId"));
            p.addProperty("personId", c.param("personId"));
            p.addProperty("name", c.param("name"));
            p.addProperty("usertype", c.param("userType"));
            p.addProperty("createTime", System.currentTimeMillis());
            add("discussPraises", p);
            return done("data", p);
        });
        route("/ms/discussion/v2/msg/praise/recall", c -> {
            boolean removed = store("discussPraises").removeIf(p -> str(p, "toMsgId").equals(c.param("msgId"))
                    && str(p, "personId").equals(c.param("personId")));
            return removed ? done() : fail("300204", "未点赞");
        });
        route("/ms/discussion/v2/msg/comment/recall", c -> {
            JsonObject comment = find("discussComments", "commentId", c.param("commentId"));
            if (comment == null) {
                return fail("300205", "评论不存在");
            }
            if (!str(comment, "personId").equals(c.param("personId")) && !isPublisher(c)) {
                return fail("300206", "只能删除自己的评论");
            }
            store("discussComments").remove(comment);
            return done();
        });
        route("/ms/discussion/v2/msg/recall", c -> {
            JsonObject post = find("discussPosts", "msgSeq", c.param("msgId"));
            if (post != null && !str(post, "fromAccount").endsWith(c.param("personId", "")) && !isPublisher(c)) {
                return fail("300207", "只能撤回自己的发言");
            }
            JsonObject r = new JsonObject();
            r.addProperty("msgId", c.param("msgId"));
            r.addProperty("dpersonId", c.param("personId"));
            r.addProperty("dname", c.param("name"));
            add("discussRecalled", r);
            store("discussComments").removeIf(o -> str(o, "msgId").equals(c.param("msgId")));
            store("discussPraises").removeIf(o -> str(o, "toMsgId").equals(c.param("msgId")));
            return done();
        });
        // A post with its comments and likes, in the message list's shape.
        route("/ms/discussion/v2/msg/detail", c -> {
            String msgId = c.param("msgSeq", c.param("msgId", ""));
            JsonObject post = find("discussPosts", "msgSeq", msgId);
            if (post == null) {
                return fail("300208", "发言不存在");
            }
            return done("data", inListShape(post));
        });
        // One member's posts in a discussion, newest first, a page at a time.
        route("/ms/discussion/v3/member/msg/list", c -> {
            List<JsonObject> posts = postsOf(c.param("discussionId", ""), p -> str(p, "fromAccount").endsWith(c.param("personId", "-")));
            int size = Integer.parseInt(c.param("pageSize", "10")), from = (Integer.parseInt(c.param("pageNum", "1")) - 1) * size;
            return done("data", page(posts, from, size));
        });
        // A discussion's posts, newest first, "count" of them after "msgSeq" (the last of the page before); type 1
        // (not open to all members): only the publisher's and the member's own.
        route("/ms/discussion/v2/msg/list", c -> {
            JsonObject d = find("classDiscussions", "discussionId", c.param("groupId"));
            String publisher = d == null || str(d, "publishId").isEmpty() ? "-" : str(d, "publishId");
            String personId = c.param("personId", "-");
            List<JsonObject> posts = postsOf(c.param("groupId", ""), p -> !"1".equals(c.param("type"))
                    || str(p, "fromAccount").endsWith(personId) || str(p, "fromAccount").endsWith(publisher));
            int from = 0;
            for (int i = 0; i < posts.size(); i++) {
                if (str(posts.get(i), "msgSeq").equals(c.param("msgSeq"))) from = i + 1;
            }
            return done("data", page(posts, from, Integer.parseInt(c.param("count", "15"))));
        });
        // Members by score: one point per like their posts received and per comment they wrote.
        route("/ms/discussion/v3/member/mark", c -> {
            String discussionId = c.param("discussionId", "");
            java.util.Map<String, JsonObject> rows = new java.util.LinkedHashMap<>();
            for (JsonObject p : list("discussPosts")) {
                if (!str(p, "groupId").equals(discussionId)) continue;
                String account = str(p, "fromAccount");
                String personId = account.length() > 6 ? account.substring(6) : account;
                int likes = 0;
                for (JsonObject l : list("discussPraises")) {
                    if (str(l, "toMsgId").equals(str(p, "msgSeq"))) likes++;
                }
                score(rows, personId, str(p, "name"), likes);
            }
            for (JsonObject o : list("discussComments")) {
                if (str(o, "discussId").equals(discussionId)) score(rows, str(o, "personId"), str(o, "name"), 1);
            }
            List<JsonObject> marks = new ArrayList<>(rows.values());
            marks.sort((a, b) -> Integer.compare(b.get("mark").getAsInt(), a.get("mark").getAsInt()));
            JsonObject data = new JsonObject();
            data.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
            data.add("markList", GSON.toJsonTree(marks));
            return done("data", data);
        });
        route("/ms/discussion/v2/msg/discuss/readerMsg", c -> {
            store("discussReads").removeIf(o -> str(o, "personId").equals(c.param("personId"))
                    && str(o, "discussionId").equals(c.param("discussionId")));
            JsonObject r = new JsonObject();
            r.addProperty("personId", c.param("personId"));
            r.addProperty("discussionId", c.param("discussionId"));
            r.addProperty("time", System.currentTimeMillis());
            add("discussReads", r);
            return done();
        });
        // Posts of others since the user last read the discussion.
        route("/ms/discussion/v2/msg/discuss/getNoReaderMsg", c -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : c.json.has("discussionIds") ? c.json.getAsJsonArray("discussionIds") : new JsonArray()) {
                long read = 0;
                for (JsonObject o : list("discussReads")) {
                    if (str(o, "personId").equals(c.param("personId")) && str(o, "discussionId").equals(e.getAsString())) {
                        read = o.get("time").getAsLong();
                    }
                }
                int count = 0;
                for (JsonObject p : list("discussPosts")) {
                    if (str(p, "groupId").equals(e.getAsString()) && !str(p, "fromAccount").endsWith(c.param("personId", "-"))
                            && p.get("msgTimeStamp").getAsLong() * 1000 > read) {
                        count++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("discussionId", e.getAsString());
                o.addProperty("count", count);
                data.add(o);
            }
            return done("data", data);
        });
        route("/ms/discussion/statistics/batch/query/comment/view", c -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : c.json.has("groupIds") ? c.json.getAsJsonArray("groupIds") : new JsonArray()) {
                int comments = 0;
                int views = 0;
                for (JsonObject o : list("discussComments")) {
                    if (str(o, "discussId").equals(e.getAsString())) comments++;
                }
                for (JsonObject o : list("discussReads")) {
                    if (str(o, "discussionId").equals(e.getAsString())) views++;
                }
                JsonObject o = new JsonObject();
                o.addProperty("groupId", e.getAsString());
                o.addProperty("commentNum", comments);
                o.addProperty("viewNum", views);
                data.add(o);
            }
            return done("data", data);
        });
    }

    private static void score(java.util.Map<String, JsonObject> rows, String personId, String name, int points) {
        JsonObject row = rows.get(personId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("personId", personId);
            row.addProperty("personName", name);
            row.addProperty("mark", 0);
            rows.put(personId, row);
        }
        row.addProperty("mark", row.get("mark").getAsInt() + points);
    }

    private static JsonObject commentOf(PlatformServer.Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("commentId", "cm-" + id());
        o.addProperty("discussId", c.param("groupId"));
        o.addProperty("msgId", c.param("msgId"));
        o.addProperty("personId", c.param("personId"));
        o.addProperty("name", c.param("name"));
        o.addProperty("usertype", c.param("userType"));
        o.addProperty("comment", c.param("comment"));
        o.addProperty("commentType", Integer.parseInt(c.param("commentType", "1")));
        o.addProperty("voiceTime", Long.parseLong(c.param("voiceTime", "0")));
        o.addProperty("toPersonId", c.param("toPersonId"));
        o.addProperty("toName", c.param("toName"));
        o.addProperty("createTime", System.currentTimeMillis());
        return o;
    }

    static boolean isMember(JsonObject group, String account) {
        for (JsonElement e : group.getAsJsonArray("members")) {
            if (e.getAsString().equals(account)) return true;
        }
        return false;
    }

    /** Whether the caller published the class discussion. */
    private static boolean isPublisher(PlatformServer.Call c) {
        JsonObject d = find("classDiscussions", "discussionId", c.param("groupId"));
        return d != null && str(d, "publishId").equals(c.param("personId"));
    }

    private static void registerSettings() {
        route("/eduopen/discussion/nodisturbing/toggleNoDisturbingOrMsgTop", c -> {
            store("noDisturbing").removeIf(o -> str(o, "personid").equals(c.param("personid"))
                    && str(o, "identity").equals(c.param("identity")) && str(o, "type").equals(c.param("type")));
            JsonObject o = new JsonObject();
            for (String k : new String[]{"personid", "loginplatformcode", "identity", "msgtype", "type", "status"}) {
                o.addProperty(k, c.param(k, ""));
            }
            o.addProperty("settingTime", System.currentTimeMillis());
            add("noDisturbing", o);
            return done();
        });
        route("/eduopen/discussion/nodisturbing/getNoDisturbingOrMsgTypeList", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject o : list("noDisturbing")) {
                if (str(o, "personid").equals(c.param("personid")) && str(o, "type").equals(c.param("type", str(o, "type")))) {
                    JsonObject item = o.deepCopy();
                    item.addProperty("status", Integer.parseInt(str(o, "status").isEmpty() ? "0" : str(o, "status")));
                    item.addProperty("type", Integer.parseInt(str(o, "type").isEmpty() ? "1" : str(o, "type")));
                    data.add(item);
                }
            }
            return done("data", data);
        });
        route("/eduopen/cams/api/eavs-activity/list", c -> {
            JsonArray items = new JsonArray();
            for (JsonObject o : list("todo")) {
                if (str(o, "personId").equals(c.param("personId")) && str(o, "status").equals(c.param("status", "0"))) {
                    items.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", items);
            return done("data", data);
        });
    }

    private static JsonObject csState(PlatformServer.Call c) {
        String key = c.param("personId", "") + "|" + c.param("appId", "");
        JsonObject s = find("csModels", "key", key);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("key", key);
            s.addProperty("chatModel", "AUTO");
            add("csModels", s);
        }
        return s;
    }

    private static void registerCustomerService() {
        route("/customerservice/visit/authenticateVisitMenu", c ->
                done("data", GSON.toJsonTree(java.util.Collections.singletonMap("authority",
                        find("csDenied", "personId", c.param("personId")) == null))));
        route("/customerservice/knowledge/getChatModel", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("chatModel", str(csState(c), "chatModel"));
            data.addProperty("data", "");
            // the service information screen reads the hotline from the reply's top level
            return done("data", data, "phoneNumber", "400-820-3366");
        });
        route("/customerservice/remainMessage/getAutoReply", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("chatModel", str(csState(c), "chatModel"));
            data.addProperty("reply", "您好，我是智能助手，请问有什么可以帮您？");
            return done("data", data);
        });
        route("/customerservice/knowledge/changeChatModel", c -> {
            String model = c.param("chatModel", "MANUAL");
            csState(c).addProperty("chatModel", model);
            JsonObject data = new JsonObject();
            data.addProperty("chatModel", model);
            data.addProperty("reply", "AUTO".equals(model) ? "已为您转接智能助手" : "已为您转接人工客服，请留言");
            return done("data", data);
        });
        route("/customerservice/remainMessage/ctSendRemainMessage", c -> {
            // the customer-service chat leaves "content"; the settings' feedback form leaves "question"
            if (c.param("content", c.param("question", "")).trim().isEmpty()) {
                return fail("300301", "留言内容不能为空");
            }
            JsonObject m = c.json.deepCopy();
            m.addProperty("msgId", "cs-" + id());
            m.addProperty("createTime", System.currentTimeMillis());
            add("csMessages", m);
            JsonObject data = new JsonObject();
            data.addProperty("msgId", str(m, "msgId"));
            return done("data", data);
        });
        // The service's replies to the user, as kept in "csReplies" (personId, appId, content).
        route("/customerservice/remainMessage/getRemainMsgList", c -> {
            JsonArray items = new JsonArray();
            for (JsonObject o : list("csReplies")) {
                if (str(o, "personId").equals(c.param("personId")) && str(o, "appId").equals(c.param("appId", ""))) {
                    items.add(o);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", items);
            return done("data", data);
        });
        route("/customerservice/knowledge/searchKnowledgeInfo", c -> {
            String keyword = c.param("keyword", "");
            JsonObject data = new JsonObject();
            data.addProperty("msgType", 0);
            data.addProperty("content", "未找到相关问题，您可以转人工客服");
            for (JsonObject k : list("csKnowledge")) {
                if (!keyword.isEmpty() && (str(k, "title").contains(keyword) || keyword.contains(str(k, "title")))) {
                    data.addProperty("content", str(k, "content"));
                    data.addProperty("kid", str(k, "kid"));
                    break;
                }
            }
            return done("data", data);
        });
        route("/customerservice/knowledge/showKnowledgeDetail", c -> {
            JsonObject k = find("csKnowledge", "kid", c.param("kid"));
            if (k == null) {
                return fail("300302", "该问题已不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("msgType", 0);
            data.addProperty("content", str(k, "content"));
            return done("data", data);
        });
        route("/customerservice/knowledge/feedback", c -> {
            add("csFeedback", c.json.deepCopy());
            JsonObject data = new JsonObject();
            data.addProperty("content", "感谢您的反馈");
            return done("data", data);
        });
        route("/customerservice/remainMessage/submitComment", c -> {
            add("csRatings", c.json.deepCopy());
            return done();
        });
    }
}
