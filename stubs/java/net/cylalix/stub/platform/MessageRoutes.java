// Stand-in for the platform's message services: the class notice box (send, inbox, outbox, detail,
// read/unread/confirmed lists and counts, per-class statistics, confirm, delete, replies), the user's message
// list with its categories (notices, work reminders, approvals, app reminders, data reports, habits, scores),
// the message a push notification opens, the file centre's registration of uploaded files and the older chat's
// file upload. What a call posts is kept in the store and listed back.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.GSON;
import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class MessageRoutes {
    private static final AtomicInteger NEXT_NOTICE = new AtomicInteger(1000);

    private MessageRoutes() {
    }

    public static void register() {
        registerNoticeBox();
        registerNoticeReplies();
        registerMessageList();
        registerFiles();
    }

    /** {"code":"000000","desc":"成功"} plus the pairs. */
    static JsonObject ok(Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("result", "000000");
        o.addProperty("desc", "成功");
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    static JsonObject fail(String code, String desc) {
        JsonObject o = reply(code, desc);
        o.addProperty("code", code);
        return o;
    }

    /** The "params" object the message centre's calls wrap their fields in (the body itself when absent). */
    private static JsonObject params(PlatformServer.Call c) {
        return c.json.has("params") && c.json.get("params").isJsonObject() ? c.json.getAsJsonObject("params") : c.json;
    }

    private static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static boolean has(JsonObject o, String arrayField, String value) {
        if (o.has(arrayField)) {
            for (JsonElement e : o.getAsJsonArray(arrayField)) {
                if (e.getAsString().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void mark(JsonObject o, String arrayField, String value) {
        if (!o.has(arrayField)) {
            o.add(arrayField, new JsonArray());
        }
        if (!has(o, arrayField, value)) {
            o.getAsJsonArray(arrayField).add(value);
        }
    }

    // ---- class notice box -------------------------------------------------------------------------------

    private static JsonObject notice(String id) {
        return id == null || id.isEmpty() ? null : find("notices", "id", id);
    }

    private static JsonObject recipient(JsonObject notice, String personId) {
        for (JsonElement e : notice.getAsJsonArray("recipients")) {
            if (personId.equals(str(e.getAsJsonObject(), "sendeeId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A notice as the box lists and details show it, with this user's read and confirm state. */
    private static JsonObject boxItem(JsonObject n, String userId) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "title", "content", "attach", "publishDate", "publisherId", "publisherName",
                "isComment", "needConfirm", "client", "orgType", "sendeeDesc", "tplTitle"}) {
            if (n.has(k)) {
                o.add(k, n.get(k));
            }
        }
        o.add("msgId", n.get("id"));
        o.addProperty("isRead", has(n, "reads", userId) ? 1 : 0);
        o.addProperty("isConfirm", has(n, "confirms", userId) ? 1 : 0);
        return o;
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonObject p) {
        int page = p.has("page") ? Math.max(1, p.get("page").getAsInt()) : 1;
        int size = p.has("pageSize") ? Math.max(1, p.get("pageSize").getAsInt()) : 20;
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static List<JsonObject> inbox(String userId) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = list("notices");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject n = all.get(i);
            if (recipient(n, userId) != null && !has(n, "deletedBy", userId)) {
                out.add(boxItem(n, userId));
            }
        }
        return out;
    }

    /**
     * The people a notice goes to: the listed persons, the members (with parents) of the listed classes, and the
     * people of the schools of the listed areas (all of an area's schools, or the listed ones), of the user types asked.
     */
    private static JsonArray recipients(JsonObject p) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        JsonArray assco = p.has("sendeeAssco") && p.get("sendeeAssco").isJsonArray() ? p.getAsJsonArray("sendeeAssco") : new JsonArray();
        for (JsonElement a : assco) {
            JsonObject group = a.getAsJsonObject();
            if ("area".equals(str(group, "groupType")) && group.has("groupParams") && group.get("groupParams").isJsonObject()) {
                JsonObject gp = group.getAsJsonObject("groupParams");
                for (Map.Entry<String, JsonElement> area : (gp.has("areaCode") ? gp.getAsJsonObject("areaCode") : new JsonObject()).entrySet()) {
                    JsonObject range = area.getValue().getAsJsonObject();
                    boolean all = range.has("all") && range.get("all").getAsInt() == 1;
                    JsonArray orgs = range.has("org") ? range.getAsJsonArray("org") : new JsonArray();
                    for (JsonObject acc : list("accounts")) {
                        JsonObject org = find("orgs", "orgid", str(acc, "orgid"));
                        boolean in = all ? area.getKey().equals(str(org, "areaCode")) : orgs.contains(new com.google.gson.JsonPrimitive(str(acc, "orgid")));
                        if (in && ofType(gp, acc)) {
                            addRecipient(out, acc, null, new JsonArray());
                        }
                    }
                }
                continue;
            }
            for (JsonElement g : group.has("groupParams") ? group.getAsJsonArray("groupParams") : new JsonArray()) {
                JsonObject gp = g.getAsJsonObject();
                JsonArray excludes = gp.has("excludes") ? gp.getAsJsonArray("excludes") : new JsonArray();
                if ("class".equals(str(group, "groupType"))) {
                    JsonObject cls = find("classes", "classId", str(gp, "id"));
                    if (cls == null) {
                        continue;
                    }
                    for (JsonElement m : cls.getAsJsonArray("members")) {
                        JsonObject acc = find("accounts", "personid", m.getAsString());
                        if (acc != null && ofType(gp, acc)) {
                            addRecipient(out, acc, cls, excludes);
                        }
                        for (JsonObject parent : list("accounts")) {
                            if (m.getAsString().equals(str(parent, "child")) && ofType(gp, parent)) {
                                addRecipient(out, parent, cls, excludes);
                            }
                        }
                    }
                } else if (!str(gp, "id").isEmpty() && !excludes.toString().contains("\"" + str(gp, "id") + "\"")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("sendeeId", str(gp, "id"));
                    r.addProperty("sendeeName", str(gp, "name"));
                    r.addProperty("sendeeType", str(gp, "userType"));
                    r.addProperty("phoneNum", str(find("accounts", "personid", str(gp, "id")), "mobnum"));
                    out.put(str(gp, "id"), r);
                }
            }
        }
        JsonArray arr = new JsonArray();
        out.values().forEach(arr::add);
        return arr;
    }

    /** Whether the account is of one of the user types the group asks for (all when it names none). */
    private static boolean ofType(JsonObject gp, JsonObject acc) {
        if (!gp.has("userType") || !gp.get("userType").isJsonArray()) {
            return true;
        }
        for (JsonElement t : gp.getAsJsonArray("userType")) {
            if (t.getAsString().equals(str(acc, "usertype"))) {
                return true;
            }
        }
        return false;
    }

    private static void addRecipient(Map<String, JsonObject> out, JsonObject acc, JsonObject cls, JsonArray excludes) {
        if (acc == null || excludes.toString().contains("\"" + str(acc, "personid") + "\"")) {
            return;
        }
        JsonObject r = new JsonObject();
        r.addProperty("sendeeId", str(acc, "personid"));
        r.addProperty("sendeeName", str(acc, "name"));
        r.addProperty("sendeeType", str(acc, "usertype"));
        r.addProperty("phoneNum", str(acc, "mobnum"));
        r.addProperty("classId", str(cls, "classId"));
        r.addProperty("className", str(cls, "className"));
        out.put(str(acc, "personid"), r);
    }

    private static void registerNoticeBox() {
        route("/index.php?r=openapi/message/create", c -> {
            JsonObject p = params(c);
            if (str(p, "title").trim().isEmpty()) {
                return fail("400001", "标题不能为空");
            }
            JsonArray recipients = recipients(p);
            if (recipients.size() == 0) {
                return fail("400002", "请选择接收人");
            }
            int id = NEXT_NOTICE.incrementAndGet();
            JsonObject n = new JsonObject();
            n.addProperty("id", id);
            n.addProperty("title", str(p, "title"));
            n.addProperty("content", p.has("content") && p.get("content").isJsonObject()
                    ? p.get("content").toString() : GSON.toJson(java.util.Collections.singletonMap("text", str(p, "content"))));
            n.addProperty("attach", p.has("attach") ? p.get("attach").toString() : "[]");
            n.addProperty("publishDate", (int) (System.currentTimeMillis() / 1000));
            n.addProperty("publisherId", str(p, "publisherId"));
            n.addProperty("publisherName", str(p, "publisherName"));
            n.addProperty("isComment", p.has("isComment") ? p.get("isComment").getAsInt() : 0);
            n.addProperty("needConfirm", p.has("needConfirm") ? p.get("needConfirm").getAsInt() : 0);
            n.addProperty("client", p.has("client") ? p.get("client").getAsInt() : 1);
            n.addProperty("orgType", p.has("orgType") ? p.get("orgType").getAsInt() : 0);
            n.addProperty("sendeeDesc", str(p, "sendeeDesc"));
            n.add("recipients", recipients);
            add("notices", n);
            for (JsonElement r : recipients) {
                String to = str(r.getAsJsonObject(), "sendeeId");
                JsonObject notice = new JsonObject();
                notice.addProperty("title", str(n, "title"));
                notice.addProperty("content", new JsonParser().parse(str(n, "content")).getAsJsonObject().has("text")
                        ? new JsonParser().parse(str(n, "content")).getAsJsonObject().get("text").getAsString() : "");
                notice.addProperty("noticeMsgId", String.valueOf(id));
                notice.addProperty("publisher", str(n, "publisherName"));
                notice.addProperty("publisherid", str(n, "publisherId"));
                notice.addProperty("noticeType", 0);
                notice.addProperty("appMessageUrl", "");
                userMessage(to, "notice", String.valueOf(id), 84, 0, "notice", notice);
            }
            return ok("data", id);
        });
        route("/index.php?r=api/unifiedMessage/rList", c -> ok("data", page(inbox(str(params(c), "sendeeId")), params(c))));
        route("/message/api/message-query/publish-receive-list", c -> ok("data", page(inbox(str(params(c), "userId")), params(c))));
        route("/index.php?r=api/unifiedMessage/pList", c -> {
            JsonObject p = params(c);
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = list("notices");
            for (int i = all.size() - 1; i >= 0; i--) {
                if (str(all.get(i), "publisherId").equals(str(p, "publisherId")) && !all.get(i).has("deleted")) {
                    out.add(boxItem(all.get(i), ""));
                }
            }
            return ok("data", page(out, p));
        });
        route("/index.php?r=api/unifiedMessage/rDetail", c -> {
            JsonObject p = params(c);
            JsonObject n = notice(str(p, "msgId"));
            return n == null ? fail("400004", "通知不存在") : ok("data", boxItem(n, str(p, "userId")));
        });
        route("/index.php?r=api/unifiedMessage/detail", c -> {
            JsonObject n = notice(str(params(c), "id"));
            return n == null ? fail("400004", "通知不存在") : ok("data", boxItem(n, str(params(c), "visitorId")));
        });
        // Counts and lists of who read (isRead) or confirmed (isConfirm) a notice: 1 who did, 0 who did not.
        route("/index.php?r=api/unifiedMessage/sCount", c -> {
            List<JsonObject> people = receivers(params(c));
            return people == null ? fail("400004", "通知不存在") : ok("data", String.valueOf(people.size()));
        });
        route("/index.php?r=api/unifiedMessage/sList", c -> {
            List<JsonObject> people = receivers(params(c));
            return people == null ? fail("400004", "通知不存在") : ok("data", people);
        });
        route("/index.php?r=api/unifiedMessage/sBatCount", c -> {
            JsonObject n = notice(str(params(c), "msgId"));
            if (n == null) {
                return fail("400004", "通知不存在");
            }
            Map<String, JsonObject> byClass = new LinkedHashMap<>();
            for (JsonElement e : n.getAsJsonArray("recipients")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject row = byClass.computeIfAbsent(str(r, "classId"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("classId", k);
                    o.addProperty("className", str(r, "className"));
                    o.addProperty("count", 0);
                    o.addProperty("read", 0);
                    o.addProperty("confirm", 0);
                    return o;
                });
                row.addProperty("count", row.get("count").getAsInt() + 1);
                if (has(n, "reads", str(r, "sendeeId"))) {
                    row.addProperty("read", row.get("read").getAsInt() + 1);
                }
                if (has(n, "confirms", str(r, "sendeeId"))) {
                    row.addProperty("confirm", row.get("confirm").getAsInt() + 1);
                }
            }
            return ok("data", new ArrayList<>(byClass.values()));
        });
        route("/index.php?r=api/unifiedMessage/rUpdate", c -> readOrConfirm(params(c)));
        route("/message/api/message-query/behavior", c -> readOrConfirm(params(c)));
        route("/message/api/message-query/batch-message-status", c -> {
            JsonObject p = params(c);
            List<JsonObject> out = new ArrayList<>();
            for (String id : str(p, "msgIds").split(",")) {
                JsonObject n = notice(id.trim());
                if (n != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("noticeMsgId", id.trim());
                    o.addProperty("isConfirm", has(n, "confirms", str(p, "userId")) ? 1 : 0);
                    o.addProperty("isRead", has(n, "reads", str(p, "userId")) ? 1 : 0);
                    out.add(o);
                }
            }
            return ok("data", out);
        });
        route("/index.php?r=api/unifiedMessage/delete", c -> {
            JsonObject n = notice(str(params(c), "id"));
            if (n == null || !str(n, "publisherId").equals(str(params(c), "authorId"))) {
                return fail("400005", "只能删除自己发的通知");
            }
            n.addProperty("deleted", true);
            return ok();
        });
        route("/index.php?r=api/unifiedMessage/sendeeDelete", c -> {
            JsonObject n = notice(str(params(c), "msgId"));
            if (n == null) {
                return fail("400004", "通知不存在");
            }
            mark(n, "deletedBy", str(params(c), "userId"));
            return ok();
        });
    }

    private static JsonObject readOrConfirm(JsonObject p) {
        JsonObject n = notice(str(p, "msgId"));
        String userId = str(p, "userId");
        if (n == null || recipient(n, userId) == null) {
            return fail("400004", "通知不存在");
        }
        mark(n, "reads", userId);
        if (p.has("isConfirm") && p.get("isConfirm").getAsInt() == 1) {
            mark(n, "confirms", userId);
        }
        return ok();
    }

    /** Receivers of notice "id" who did (flag 1) or did not (0) read, or confirm when isConfirm is given; null: no such notice. */
    private static List<JsonObject> receivers(JsonObject p) {
        JsonObject n = notice(str(p, "id"));
        if (n == null) {
            return null;
        }
        boolean confirm = p.has("isConfirm");
        String flagField = confirm ? "isConfirm" : "isRead";
        int flag = p.has(flagField) ? p.get(flagField).getAsInt() : 1;
        String classId = str(p, "classId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : n.getAsJsonArray("recipients")) {
            JsonObject r = e.getAsJsonObject();
            boolean did = has(n, confirm ? "confirms" : "reads", str(r, "sendeeId"));
            if (did == (flag == 1) && (classId.isEmpty() || classId.equals(str(r, "classId")))) {
                out.add(r);
            }
        }
        return out;
    }

    private static void registerNoticeReplies() {
        route("/index.php?r=api/interface/comment/Commentlist", c -> {
            JsonObject p = params(c);
            String sender = str(p, "senderId");
            String receiver = str(p, "receiverId");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : list("noticeComments")) {
                boolean between = receiver.isEmpty() || receiver.equals(str(o, "USER_SYS_CODE")) || receiver.equals(str(o, "PID_UCODE"))
                        || sender.equals(str(o, "USER_SYS_CODE")) && str(o, "PID_UCODE").isEmpty();
                if (str(p, "tid").equals(str(o, "TID")) && between) {
                    out.add(o);
                }
            }
            return ok("info", out);
        });
        route("/index.php?r=api/interface/comment/Commentadd", c -> {
            JsonObject p = params(c);
            if (str(p, "CONTENT").trim().isEmpty()) {
                return fail("400006", "回复内容不能为空");
            }
            if (notice(str(p, "TID")) == null) {
                return fail("400004", "通知不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("ID", NEXT_NOTICE.incrementAndGet());
            o.addProperty("TID", Integer.parseInt(str(p, "TID")));
            o.addProperty("USER_SYS_CODE", str(p, "USER_SYS_CODE"));
            o.addProperty("USER_NAME", str(p, "USER_NAME"));
            o.addProperty("CONTENT", str(p, "CONTENT"));
            o.addProperty("PUBDATE", (int) (System.currentTimeMillis() / 1000));
            o.addProperty("PID", str(p, "PID"));
            o.addProperty("PID_UCODE", str(p, "PID_UCODE"));
            o.addProperty("PID_UNAME", str(p, "PID_UNAME"));
            add("noticeComments", o);
            return ok("data", o.get("ID"));
        });
        route("/index.php?r=api/interface/comment/Commentdel", c -> {
            List<JsonObject> l = store("noticeComments");
            synchronized (l) {
                return l.removeIf(o -> str(o, "ID").equals(str(params(c), "id"))) ? ok() : fail("400007", "回复不存在");
            }
        });
    }

    // ---- the user's message list -------------------------------------------------------------------------

    /** Keeps a message-list record for person "to" (businessType with its body under content[bodyKey]). */
    static JsonObject userMessage(String to, String businessType, String businessId, int category, int topAppMsgType,
                                  String bodyKey, JsonObject body) {
        JsonObject content = new JsonObject();
        content.addProperty("category", category);
        content.addProperty("topAppMsgType", topAppMsgType);
        content.addProperty("msglistContent", str(body, "title"));
        content.add(bodyKey, body);
        JsonObject r = new JsonObject();
        r.addProperty("msgid", UUID.randomUUID().toString());
        r.addProperty("businessType", businessType);
        r.addProperty("businessid", businessId);
        r.addProperty("createtime", System.currentTimeMillis());
        r.addProperty("isRead", 0);
        r.addProperty("scope", 0);
        r.add("content", content);
        r.addProperty("to", to);
        return add("userMessages", r);
    }

    private static JsonObject body(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** The first time a person's list is asked for: one message of each category from the school. */
    private static void seedMessages(String personId) {
        if (find("userMessagesSeeded", "personId", personId) != null) {
            return;
        }
        add("userMessagesSeeded", body("personId", personId));
        JsonObject notice = userMessage(personId, "notice", "seed-notice", 84, 0, "notice", body("title", "期中考试安排", "content",
                "下周三起期中考试，请按时到校。", "noticeMsgId", "", "publisher", "教务处", "noticeType", "0", "appMessageUrl", ""));
        JsonObject work = body("homeworkname", "数学口算练习", "teachername", "王老师", "catagoryname", "练习", "appMessageUrl", "");
        work.addProperty("catagoryid", 41);
        work.addProperty("endTime", System.currentTimeMillis() + 86400000L);
        userMessage(personId, "studentwork", "seed-work", 41, 0, "msg", work);
        userMessage(personId, "link", "seed-approval", 91, 1, "link", body("title", "请假审批", "content",
                "张小明的请假申请待您审批", "appMessageUrl", "")).getAsJsonObject("content").addProperty("applyStatus", "1");
        JsonObject oa = new JsonObject();
        oa.add("head", body("text", "校园公告"));
        oa.add("body", body("title", "校园开放日报名开始"));
        userMessage(personId, "oa", "seed-app", 92, 0, "oa", oa);
        userMessage(personId, "text", "seed-report", 93, 4, "text", body("content", "本周到校率 98%"));
        JsonObject habit = body("title", "每日阅读打卡", "content", "今天的阅读打卡还未完成", "appMessageUrl", "", "picUrl", "");
        habit.addProperty("endTime", System.currentTimeMillis() + 86400000L);
        userMessage(personId, "attendance", "seed-habit", 94, 0, "attendance", habit);
        JsonObject score = body("scoreid", "seed-score", "scoreTotal", "286", "senderName", "王老师", "title", "期中考试成绩", "appMessageUrl", "");
        JsonArray subjects = new JsonArray();
        subjects.add(body("name", "语文", "score", "95"));
        subjects.add(body("name", "数学", "score", "98"));
        subjects.add(body("name", "英语", "score", "93"));
        score.add("newsubject", subjects);
        JsonObject scoreRecord = userMessage(personId, "score", "seed-score", 9, 0, "data", score);
        scoreRecord.getAsJsonObject("content").addProperty("type", 9);
        // The notice stays the newer of the notice row's seeds, also when the clock ticked while seeding.
        scoreRecord.addProperty("createtime", notice.get("createtime").getAsLong() - 1);
        // And it is the newest seed, so it heads the seeded list however slowly the seeds were made.
        notice.addProperty("createtime", System.currentTimeMillis());
    }

    private static void registerMessageList() {
        route("/messagelist/queryUserMessageList", c -> {
            String personId = c.param("personid", "");
            if (personId.isEmpty()) {
                return fail("400008", "缺少用户");
            }
            seedMessages(personId);
            long since = Long.parseLong(c.param("lastMsgTime", "0"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : list("userMessages")) {
                if (personId.equals(str(r, "to")) && r.get("createtime").getAsLong() > since) {
                    out.add(r);
                }
            }
            return ok("data", out);
        });
        // The message a push notification was about (the notification carries only its id).
        route("/eduopen/message/getMsg", c -> {
            JsonObject r = find("userMessages", "msgid", c.param("msgid"));
            if (r == null) {
                return reply("400009", "消息不存在");
            }
            JsonObject o = new JsonParser().parse(r.getAsJsonObject("content").toString()).getAsJsonObject();
            o.addProperty("result", "000000");
            o.addProperty("msgid", str(r, "msgid"));
            o.addProperty("msgtype", str(r, "businessType"));
            o.addProperty("createtime", r.get("createtime").getAsLong());
            return o;
        });
        route("/edu_messenger/systemMessage/statMessageCount.action", c -> {
            add("systemMessageViews", body("msgId", c.param("msgId", ""), "personId", c.param("personId", "")));
            return ok();
        });
    }

    // ---- files ---------------------------------------------------------------------------------------------

    private static void registerFiles() {
        // Registers an object uploaded to the cloud bucket: its fid, download and preview addresses.
        route("/filecenter/finishUploadFile", c -> {
            if (c.param("url", "").isEmpty() || c.param("fileName", "").isEmpty()) {
                return fail("400010", "文件信息不完整");
            }
            JsonObject f = body("fid", UUID.randomUUID().toString().replace("-", ""), "key", c.param("key", ""),
                    "fileName", c.param("fileName"), "fileSize", c.param("fileSize", "0"), "personId", c.param("personId", ""),
                    "businessType", c.param("businessType", ""), "downloadUrl", c.param("url"));
            f.addProperty("previewUrl", PlatformServer.baseUrl() + "/filecenter/upload/viewHtml5ByFid.html?fid=" + str(f, "fid"));
            add("files", f);
            return ok("data", f);
        });
        // The older chat's file message: the upload is kept with its group and sender.
        route("/edu_messenger/appFile/uploadFile.action", c -> {
            // Only the group id, creator id and creator name are recorded. The uploaded file
            // itself is not read or stored, and the reply carries no file address, unlike a real
            // upload service, which keeps the file.
            add("chatFiles", body("groupId", c.param("groupId", ""), "creatorId", c.param("creatorId", ""),
                    "creatorName", c.param("creatorName", "")));
            JsonObject o = ok();
            o.addProperty("success", true);
            return o;
        });
    }
}
