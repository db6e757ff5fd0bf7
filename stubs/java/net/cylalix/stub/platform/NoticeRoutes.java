// Stand-in for the platform's notice, teaching-news and account-settings services: receivers for a
// notice (the teacher's classes with members, grades, areas/schools), the detail and receipt of a sent notice
// (read from the notice box kept by MessageRoutes), score sheets, teaching news (kinds, subscriptions, lists,
// pushed articles, detail page, praise, collect, views, comments, Weibo link), files saved from a link, and the
// account settings (ID number, phone, password, name, avatar, password checks). What a call posts is kept.
package net.cylalix.stub.platform;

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

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NoticeRoutes {
    private static final String EM = "/edu_messenger/";
    /** Teaching news kinds and articles the stand-in starts with (kind id, kind name, article titles). */
    private static final String[][] KINDS = {
            {"97A7038E93B319260995FFEA70932E28", "微校园", "开学典礼通知", "校园安全周"},
            {"kind-teach", "教学资讯", "如何上好一节复习课", "作业设计的三个原则"}};

    private NoticeRoutes() {
    }

    public static void register() {
        registerNotices();
        registerScores();
        registerTeachNews();
        registerAccount();
    }

    private static void registerNotices() {
        route(EM + "dataService/getClassMemberList.action", c -> {
            String pid = person(c);
            JsonArray out = new JsonArray();
            for (JsonObject cls : list("classes")) {
                if (members(cls).contains(pid)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("classId", str(cls, "classId"));
                    o.addProperty("className", str(cls, "className"));
                    JsonArray ms = new JsonArray();
                    for (String m : members(cls)) {
                        JsonObject acc = find("accounts", "personid", m);
                        if (acc != null) {
                            JsonObject mo = new JsonObject();
                            for (String k : new String[]{"account", "name", "personid", "mobnum", "usertype"}) {
                                mo.addProperty(k, str(acc, k));
                            }
                            mo.add("logourl", new JsonArray());
                            ms.add(mo);
                        }
                    }
                    o.add("memberList", ms);
                    out.add(o);
                }
            }
            return out;
        });
        // The school's classes, one entry each with its grade (the callers group them by grade).
        route("/aamif/rest/classInfo/manage/liveClassList", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject cls : list("classes")) {
                if (str(cls, "orgid").equals(c.param("orgaId"))) {
                    JsonObject info = new JsonObject();
                    for (String k : new String[]{"grade", "gradeName", "classId", "className"}) {
                        info.addProperty(k, str(cls, k));
                    }
                    info.addProperty("gradeClass", str(cls, "gradeName") + str(cls, "className"));
                    info.addProperty("orgaId", str(cls, "orgid"));
                    out.add(info);
                }
            }
            return ok("list", out);
        });
        route(EM + "usermanage/getAreasOrSchools.action", c -> {
            JsonObject own = find("orgs", "orgid", c.param("orgaid"));
            JsonArray schools = new JsonArray();
            for (JsonObject org : list("orgs")) {
                if (own != null && str(org, "cityCode").equals(str(own, "cityCode"))) {
                    JsonObject s = new JsonObject();
                    s.addProperty("orgaid", str(org, "orgid"));
                    s.addProperty("organame", str(org, "organame"));
                    s.addProperty("citycode", str(org, "cityCode"));
                    s.addProperty("areacode", str(org, "areaCode"));
                    schools.add(s);
                }
            }
            return ok("adminType", "cityAdmin", "areaList", new JsonArray(), "schoolList", schools);
        });
        // A sent notice as its receivers see it: title, text, sender, attachments and the receivers by class.
        route(EM + "classnotification/getNotificationResultData.action", c -> {
            JsonObject n = find("notices", "id", c.param("id"));
            if (n == null) {
                return fail("400004", "通知不存在");
            }
            JsonObject content = new JsonParser().parse(str(n, "content")).getAsJsonObject();
            Map<String, JsonObject> byClass = new LinkedHashMap<>();
            for (JsonElement e : n.getAsJsonArray("recipients")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject g = byClass.computeIfAbsent(str(r, "classId"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("classid", k);
                    o.addProperty("classname", str(r, "className"));
                    o.add("object", new JsonArray());
                    return o;
                });
                JsonObject who = new JsonObject();
                who.addProperty("id", str(r, "sendeeId"));
                who.addProperty("name", str(r, "sendeeName"));
                g.getAsJsonArray("object").add(who);
            }
            JsonObject d = new JsonObject();
            d.addProperty("title", str(n, "title"));
            d.addProperty("content", content.has("text") ? content.get("text").getAsString() : "");
            d.addProperty("publishername", str(n, "publisherName"));
            d.add("attach", new JsonParser().parse(str(n, "attach").isEmpty() ? "[]" : str(n, "attach")));
            d.add("objects", PlatformServer.GSON.toJsonTree(new ArrayList<>(byClass.values())));
            d.addProperty("isRead", read(c.param("id"), c.param("personId")));
            // A receiver opening the detail has read it.
            if (!d.get("isRead").getAsBoolean() && n.get("recipients").toString().contains("\"" + c.param("personId") + "\"")) {
                receipt(c.param("id"), c.param("personId"));
            }
            return ok("data", d);
        });
        route(EM + "schoolnotification/receipt.action", c -> {
            if (!read(c.param("schoolnotificationid"), c.param("personId"))) {
                receipt(c.param("schoolnotificationid"), c.param("personId"));
            }
            return ok();
        });
        // The pickers of the notice screen: a class's teachers, students and parents; a school's departments.
        route(EM + "contacts/orga/class/members", c -> {
            JsonObject cls = find("classes", "classId", c.param("classid"));
            if (cls == null) {
                return fail("302001", "班级不存在");
            }
            JsonArray teachers = new JsonArray(), students = new JsonArray(), parents = new JsonArray();
            for (JsonObject acc : list("accounts")) {
                boolean member = members(cls).contains(str(acc, "personid"));
                if (member || members(cls).contains(str(acc, "child"))) {
                    JsonObject m = new JsonObject();
                    for (String k : new String[]{"personid", "name", "account", "mobnum", "usertype"}) {
                        m.addProperty(k, str(acc, k));
                    }
                    m.addProperty("classid", str(cls, "classId"));
                    ("1".equals(str(acc, "usertype")) ? teachers : member ? students : parents).add(m);
                }
            }
            return ok("teachers", teachers, "students", students, "parents", parents);
        });
        route(EM + "contacts/orga/dept/tree", c -> {
            JsonArray tree = depts(c.param("orgaId"), c.param("deptId", c.param("orgaId")), 1);
            if (c.param("deptId", c.param("orgaId")).equals(c.param("orgaId"))) { // the school's grades, their classes below them
                Map<String, JsonObject> grades = new LinkedHashMap<>();
                for (JsonObject cls : list("classes")) {
                    if (str(cls, "orgid").equals(c.param("orgaId"))) {
                        JsonObject g = grades.computeIfAbsent(str(cls, "grade"), k -> dept(c.param("orgaId") + "-grade-" + k, str(cls, "gradeName"), c.param("orgaId"), 1));
                        g.getAsJsonArray("subDepts").add(dept(str(cls, "classId"), str(cls, "className"), c.param("orgaId"), 2));
                    }
                }
                grades.values().forEach(tree::add);
            }
            return ok("deptTree", tree);
        });
        route(EM + "appFile/saveAppFileByUrl.action", c -> {
            JsonObject f = new JsonObject();
            c.params.forEach(f::addProperty);
            return ok("id", str(add("appFiles", f), "id"));
        });
    }

    /** Score sheets: seeded per class, listed for a student (or a parent's child), scores per subject. */
    private static void registerScores() {
        PlatformServer.Handler sheets = c -> {
            String pid = c.param("studentid", c.param("childid", childOf(c.param("parentid"))));
            JsonArray lists = new JsonArray();
            for (JsonObject cls : list("classes")) {
                if (members(cls).contains(pid)) {
                    JsonObject score = new JsonObject();
                    score.addProperty("scoreid", "score-" + str(cls, "classId"));
                    score.addProperty("title", str(cls, "className") + "期中考试成绩");
                    score.addProperty("classid", str(cls, "classId"));
                    score.addProperty("classname", str(cls, "className"));
                    score.addProperty("teachername", str(cls, "headTeacherName"));
                    score.addProperty("publish", "1");
                    JsonObject view = new JsonObject();
                    view.addProperty("scoreviewid", "score-" + str(cls, "classId") + ":" + pid);
                    JsonObject item = new JsonObject();
                    item.add("score", score);
                    item.add("scorelist", view);
                    lists.add(item);
                }
            }
            JsonObject r = new JsonObject();
            r.add("lists", lists);
            return ok("result", r);
        };
        route("/index.php?r=api/score/studentgetscoredata", sheets);
        route("/index.php?r=api/score/parentgetscoredata", sheets);
        PlatformServer.Handler detail = c -> {
            String[] view = c.param("scoreviewid", "").split(":");
            JsonObject cls = find("classes", "classId", view[0].replaceFirst("^score-", ""));
            if (cls == null) {
                return fail("400004", "成绩不存在");
            }
            JsonArray lists = new JsonArray();
            for (String m : members(cls)) {
                JsonObject acc = find("accounts", "personid", m);
                if (acc == null || !"0".equals(str(acc, "usertype")) || (view.length > 1 && !view[1].equals(m))) {
                    continue;
                }
                String[] subjects = {"语文", "数学", "英语"};
                for (int i = 0; i < subjects.length; i++) {
                    JsonObject s = new JsonObject();
                    s.addProperty("name", str(acc, "name"));
                    s.addProperty("subject", subjects[i]);
                    s.addProperty("score", String.valueOf(80 + Math.abs((m + subjects[i]).hashCode()) % 21));
                    lists.add(s);
                }
            }
            JsonObject r = new JsonObject();
            r.add("lists", lists);
            return ok("result", r);
        };
        route("/index.php?r=api/score/parentgetscoreinfo", detail);
        route("/index.php?r=api/score/getscorepresultdata", detail);
    }

    private static void registerTeachNews() {
        route(EM + "articleManage/getArticleTypeList.action", c -> {
            JsonArray out = new JsonArray();
            for (String[] k : KINDS) {
                JsonObject t = new JsonObject();
                t.addProperty("articleTypeId", k[0]);
                t.addProperty("articleTypeName", k[1]);
                t.addProperty("isSubscribe", subscription(k[0], c.param("personId")) != null);
                out.add(t);
            }
            return ok("list", out);
        });
        route(EM + "articleManage/subscribeArticle.action", c -> {
            if (subscription(c.param("articleTypeId"), c.param("personId")) == null) {
                JsonObject s = new JsonObject();
                s.addProperty("articleTypeId", c.param("articleTypeId"));
                s.addProperty("personId", c.param("personId"));
                add("teachSubs", s);
            }
            return ok();
        });
        route(EM + "articleManage/unsubscribeArticle.action", c -> {
            store("teachSubs").remove(subscription(c.param("articleTypeId"), c.param("personId")));
            return ok();
        });
        PlatformServer.Handler byKind = c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : articles()) {
                if (str(a, "kindId").equals(c.param("articleTypeId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", str(a, "id"));
                    o.addProperty("title", str(a, "title"));
                    out.add(o);
                }
            }
            return ok("list", out);
        };
        route(EM + "teacherArticleManage/findAllArticleClientNewByOneSubject.action", byKind);
        route(EM + "teacherArticleManage/findIsTopArticleByOneSubject.action", byKind);
        PlatformServer.Handler detail = c -> {
            JsonObject a = article(c.param("id"));
            if (a == null) {
                return "";
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", str(a, "id"));
            d.addProperty("title", str(a, "title"));
            d.addProperty("digest", str(a, "title"));
            d.addProperty("content", str(a, "content"));
            JsonArray imgs = new JsonArray();
            for (int i = 1; i <= 2; i++) {
                imgs.add(PlatformServer.baseUrl() + EM + "teach/article/" + str(a, "id") + "/" + i + ".png");
            }
            d.add("imgList", imgs);
            d.addProperty("isView", count("teachViews", str(a, "id"), null));
            d.addProperty("commentSum", count("teachComments", str(a, "id"), null));
            d.addProperty("isGood", count("teachPraise", str(a, "id"), c.param("personId")));
            d.addProperty("isNews", 0);
            d.addProperty("termUrl", c.headers.getFirst("Host") == null ? "" : "http://" + c.headers.getFirst("Host") + EM + "teach/article/" + str(a, "id"));
            d.addProperty("newsUrl", "");
            d.addProperty("strPublicTime", "2026-09-01");
            return d;
        };
        route(EM + "teacherArticleManage/findArticleClient.action", detail);
        route(EM + "articleManage/findArticleClient.action", detail);
        route(EM + "teach/article/*", c -> {
            JsonObject a = article(c.tail);
            return a == null ? "" : "<html><body><h3>" + str(a, "title") + "</h3><p>" + str(a, "content") + "</p></body></html>";
        });
        route(EM + "teacherArticleManage/isGoodByOneSubject.action", c -> {
            JsonObject p = mark("teachPraise", c.param("id"), c.param("personId"));
            if (p == null) {
                mark(add("teachPraise", new JsonObject()), c.param("id"), c.param("personId"));
            } else {
                store("teachPraise").remove(p);
            }
            return ok();
        });
        route(EM + "teacherArticleManage/addArticleCollect.action", c -> {
            if (mark("teachCollects", c.param("id"), c.param("personId")) == null) {
                mark(add("teachCollects", new JsonObject()), c.param("id"), c.param("personId"));
            }
            return ok();
        });
        route(EM + "articleManage/insertStatMessageByAnZhuo.action", c -> {
            mark(add("teachViews", new JsonObject()), c.param("msgId", c.param("id")), c.param("personId"));
            return ok();
        });
        route(EM + "teacherArticleManage/sendBlog.action", c -> {
            JsonObject a = article(c.param("id"));
            return a == null ? fail("400004", "文章不存在")
                    : ok("url", "http://" + c.headers.getFirst("Host") + EM + "teach/article/" + str(a, "id"), "imgUrl", "");
        });
        route(EM + "teacherArticleManage/findArticleCommentByOneSubject.action", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : list("teachComments")) {
                if (str(o, "articleId").equals(c.param("articleId"))) {
                    out.add(o);
                }
            }
            return ok("list", out);
        });
        route(EM + "teacherArticleManage/addArticleCommentByOneSubject.action", c -> {
            if (article(c.param("articleId")) == null || c.param("content", "").trim().isEmpty()) {
                return fail("400001", "评论内容不能为空");
            }
            JsonObject o = mark(new JsonObject(), c.param("articleId"), c.param("personId"));
            o.addProperty("articleId", c.param("articleId"));
            o.addProperty("personName", str(find("accounts", "personid", c.param("personId")), "name"));
            o.addProperty("content", c.param("content"));
            add("teachComments", o);
            return ok("commentSum", String.valueOf(count("teachComments", c.param("articleId"), null)));
        });
    }

    private static void registerAccount() {
        route(EM + "account/idcardBind", c -> {
            JsonObject acc = signedIn(c);
            if (acc == null) {
                return reply("300002", "账号或密码错误");
            }
            JsonObject other = find("accounts", "idcardno", c.param("idcard"));
            if (other != null && other != acc) {
                return reply("301002", "该身份证号已被绑定");
            }
            acc.addProperty("idcardno", c.param("idcard"));
            return ok();
        });
        route(EM + "account/cancleidcardBind", c -> {
            JsonObject acc = signedIn(c);
            if (acc == null || !str(acc, "idcardno").equals(c.param("idcard"))) {
                return reply("300003", "身份证号未绑定");
            }
            acc.remove("idcardno");
            return ok("account", str(acc, "account"));
        });
        route(EM + "UserData/bindPhone.action", c -> {
            JsonObject acc = signedIn(c);
            if (acc == null) {
                return reply("300002", "账号或密码错误");
            }
            if (!codeMatches(c.param("phone"), c.param("validNum"))) {
                return reply("300004", "验证码错误，请重新输入");
            }
            JsonObject other = find("accounts", "mobnum", c.param("phone"));
            if (other != null && other != acc) {
                return reply("301003", "该手机号已被绑定");
            }
            acc.addProperty("mobnum", c.param("phone"));
            return ok();
        });
        route(EM + "UserData/unbindPhone.action", c -> {
            JsonObject acc = signedIn(c);
            if (acc == null) {
                return reply("300002", "账号或密码错误");
            }
            acc.addProperty("mobnum", "");
            return ok();
        });
        route(EM + "UserData/mobileResetpassword.action", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId"));
            if (acc == null || !str(acc, "password").equals(c.param("passWord"))) {
                return reply("300002", "原密码错误");
            }
            acc.addProperty("password", c.param("newPassWord"));
            return ok();
        });
        route("/account/api/account/get-password-md5-encrypt", c -> v7("E" + c.param("password", "").toUpperCase()));
        route("/account/api/account/modify-password-by-user", c -> {
            JsonObject acc = find("accounts", "personid", c.param("user_id"));
            if (acc == null || !encoded(acc).equals(c.param("old_password"))) {
                JsonObject r = v7(null);
                r.addProperty("code", "300002");
                r.addProperty("message", "原密码错误");
                return r;
            }
            // Only the encoded form of the new password arrives: it is kept as passwordMd5.
            acc.addProperty("passwordMd5", c.param("new_password", "").substring(1));
            acc.addProperty("password", "");
            return v7(null);
        });
        route(EM + "dataService/verifyUser.action", c -> {
            JsonObject acc = account(c.param("account"));
            return acc != null && matches(acc, c.param("password")) ? ok() : reply("300002", "密码错误");
        });
        route(EM + "account/isDefaultPassword", c -> {
            JsonObject acc = account(c.param("account"));
            return acc != null && matches(acc, "12345678") ? ok() : reply("300005", "不是默认密码");
        });
        route(EM + "account/updateUserInfo.action", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId"));
            String name = c.param("userName", "").trim();
            if (acc == null || name.isEmpty()) {
                return reply("300006", "姓名不能为空");
            }
            acc.addProperty("name", name);
            acc.addProperty("nameChanged", true);
            return ok();
        });
        // Where the account comes from (1: the teacher-training platform, whose users edit their profile there).
        route("/aamif/rest/get/userFromInfo", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personid"));
            return acc == null ? reply("300001", "用户不存在") : ok("userFrom", acc.has("userFrom") ? acc.get("userFrom").getAsInt() : 0);
        });
        route(EM + "account/isChangeName", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId"));
            return acc != null && acc.has("nameChanged") ? reply("900001", "姓名只能修改一次") : ok();
        });
        route(EM + "usermanage/uploadHeadPic.action", c -> {
            JsonObject logo = new JsonParser().parse(c.param("userHeadLogo", "{}")).getAsJsonObject();
            JsonObject acc = find("accounts", "personid", person(c));
            if (acc == null) {
                return "0";
            }
            logo.addProperty("personid", str(acc, "personid"));
            store("avatars").removeIf(o -> str(o, "personid").equals(str(acc, "personid")));
            add("avatars", logo);
            return "1";
        });
        // The head image a user uploaded (largeLogo's bytes); a user without one gets the not-found reply.
        PlatformServer.Handler head = c -> {
            JsonObject logo = find("avatars", "personid", c.param("diandino"));
            if (logo == null || !logo.has("largeLogo")) {
                return reply("404404", "没有头像");
            }
            return PlatformServer.GSON.fromJson(logo.get("largeLogo"), byte[].class);
        };
        route(EM + "usermanage/queryUserLogoByDiandiNo.action", head);
        route(EM + "usermanage/queryHead.action", head);
    }

    // --- helpers ---

    static JsonObject ok(Object... pairs) {
        JsonObject o = PlatformServer.ok(pairs);
        o.addProperty("code", "000000");
        return o;
    }

    private static JsonObject fail(String code, String desc) {
        JsonObject o = reply(code, desc);
        o.addProperty("code", code);
        o.addProperty("message", desc);
        return o;
    }

    private static JsonObject v7(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("message", "成功");
        o.addProperty("result", result);
        return o;
    }

    /** The person a call is made for: its session, or the account named with its password. */
    private static String person(PlatformServer.Call c) {
        JsonObject s = find("sessions", "usessionid", c.param("usessionid"));
        if (s != null) {
            return str(s, "personid");
        }
        JsonObject acc = signedIn(c);
        return acc == null ? c.param("personid", c.param("personId")) : str(acc, "personid");
    }

    /** The account of username + password, or of the session when no password is sent. */
    private static JsonObject signedIn(PlatformServer.Call c) {
        JsonObject acc = account(c.param("username"));
        if (acc != null && c.param("password") != null) {
            return matches(acc, c.param("password")) ? acc : null;
        }
        JsonObject s = find("sessions", "usessionid", c.param("usessionid"));
        return s == null ? null : find("accounts", "personid", str(s, "personid"));
    }

    private static JsonObject account(String name) {
        JsonObject acc = name == null ? null : find("accounts", "account", name);
        return acc != null || name == null || name.isEmpty() ? acc : find("accounts", "mobnum", name);
    }

    private static boolean matches(JsonObject acc, String password) {
        return password != null && (str(acc, "password").isEmpty()
                ? md5(password).equalsIgnoreCase(str(acc, "passwordMd5")) : str(acc, "password").equals(password));
    }

    private static String encoded(JsonObject acc) {
        return "E" + (str(acc, "password").isEmpty() ? str(acc, "passwordMd5") : md5(str(acc, "password"))).toUpperCase();
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean codeMatches(String mobile, String code) {
        List<JsonObject> codes = list("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (str(codes.get(i), "mobile").equals(mobile)) {
                return str(codes.get(i), "code").equals(code);
            }
        }
        return false;
    }

    private static String childOf(String parentId) {
        JsonObject p = find("accounts", "personid", parentId);
        return p == null ? "" : str(p, "child");
    }

    /** The departments below parent (kept by the contact routes) with their sub-departments and member counts. */
    private static JsonArray depts(String top, String parent, int depth) {
        JsonArray out = new JsonArray();
        for (JsonObject d : list("departments")) {
            if (str(d, "top_org_id").equals(top) && str(d, "parent_id").equals(parent)) {
                int count = 0;
                for (JsonObject m : list("deptMembers")) {
                    count += str(m, "org_id").equals(str(d, "org_id")) ? 1 : 0;
                }
                JsonObject o = dept(str(d, "org_id"), str(d, "org_name"), top, depth);
                o.addProperty("memberCount", count);
                o.add("subDepts", depts(top, str(d, "org_id"), depth + 1));
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject dept(String id, String name, String top, int depth) {
        JsonObject o = new JsonObject();
        o.addProperty("deptId", id);
        o.addProperty("name", name);
        o.addProperty("orgaId", top);
        o.addProperty("pathLength", depth);
        o.add("subDepts", new JsonArray());
        return o;
    }

    private static List<String> members(JsonObject cls) {
        List<String> out = new ArrayList<>();
        if (cls.has("members")) {
            cls.getAsJsonArray("members").forEach(m -> out.add(m.getAsString()));
        }
        return out;
    }

    private static void receipt(String noticeId, String personId) {
        JsonObject r = new JsonObject();
        r.addProperty("noticeId", noticeId);
        r.addProperty("personId", personId);
        add("noticeReceipts", r);
    }

        private static boolean read(String noticeId, String personId) {
        return noticeId != null && personId != null && count("noticeReceipts", noticeId, personId) > 0;
    }

    private static JsonObject subscription(String kindId, String personId) {
        for (JsonObject s : list("teachSubs")) {
            if (str(s, "articleTypeId").equals(kindId) && str(s, "personId").equals(personId)) {
                return s;
            }
        }
        return null;
    }

    /** The teaching news articles, filled with the starting ones on first use. */
    private static List<JsonObject> articles() {
        List<JsonObject> all = store("teachArticles");
        synchronized (all) {
            if (all.isEmpty()) {
                for (String[] k : KINDS) {
                    for (int i = 2; i < k.length; i++) {
                        JsonObject a = new JsonObject();
                        a.addProperty("id", k[0].substring(0, 4) + "-" + (i - 1));
                        a.addProperty("kindId", k[0]);
                        a.addProperty("title", k[i]);
                        a.addProperty("content", k[i] + "：正文内容。");
                        all.add(a);
                    }
                }
            }
            return new ArrayList<>(all);
        }
    }

    private static JsonObject article(String id) {
        for (JsonObject a : articles()) {
            if (str(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** o with the article (or notice) id and person it is about. */
    private static JsonObject mark(JsonObject o, String id, String personId) {
        o.addProperty("articleId", id);
        o.addProperty("personId", personId);
        return o;
    }

    /** The entry of the collection for id and person, or null. */
    private static JsonObject mark(String collection, String id, String personId) {
        for (JsonObject o : list(collection)) {
            if (str(o, "articleId").equals(id) && str(o, "personId").equals(personId)) {
                return o;
            }
        }
        return null;
    }

    /** How many entries of the collection are about id (and personId when given). */
    private static int count(String collection, String id, String personId) {
        int n = 0;
        for (JsonObject o : list(collection)) {
            String oid = o.has("articleId") ? str(o, "articleId") : str(o, "noticeId");
            if (oid.equals(id) && (personId == null || str(o, "personId").equals(personId))) {
                n++;
            }
        }
        return n;
    }

    private static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }
}
