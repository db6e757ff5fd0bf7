// Stand-in for the platform's registration and binding services: QQ/WeChat account binding, parent
// registration (SMS code, register), binding a child, and the links between parents and students.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginRoutes() {
    }

    public static void register() {
        route("/edu_messenger/account/thirdAccountBind.action", c -> {
            JsonObject acc = account(c.param("username"));
            if (acc == null) {
                return reply("300001", "账号不存在");
            }
            if (!str(acc, "password").equals(c.param("password"))) {
                return reply("300002", "密码错误");
            }
            boolean qq = "3".equals(c.param("opertype"));
            acc.addProperty(qq ? "qq" : "weixin", qq ? c.param("qq") : c.param("weixin"));
            if (!qq && c.param("wxuid") != null && !c.param("wxuid").isEmpty()) {
                acc.addProperty("wxunionid", c.param("wxuid"));
            }
            return ok();
        });
        // Which third-party accounts are bound to the user (account security's QQ and WeChat rows).
        route("/edu_messenger/account/queryAccountBindInfo.action", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId"));
            return acc == null ? reply("300001", "账号不存在") : ok("qq", str(acc, "qq"), "wechat", str(acc, "weixin"));
        });

        // Parent registration: SMS code to a new number, check it, create the account.
        route("/edu_messenger/account/queryPhoneActCode.action", c -> sendCode(c.param("phone")));
        route("/edu_messenger/UserData/queryPhoneActCode.action", c -> sendCode(c.param("phone")));
        route("/edu_messenger/UserData/registerUser.action", c -> {
            String phone = c.param("account");
            if (!codeMatches(phone, c.param("validnum"))) {
                return reply("300004", "验证码错误，请重新输入");
            }
            if (account(phone) != null) {
                return reply("301002", "用户已存在");
            }
            JsonObject acc = new JsonObject();
            acc.addProperty("personid", "r" + UUID.randomUUID().toString().substring(0, 8));
            acc.addProperty("account", phone);
            acc.addProperty("mobnum", c.param("mobile"));
            acc.addProperty("password", c.param("password"));
            acc.addProperty("name", c.param("name"));
            acc.addProperty("usertype", c.param("usertype"));
            acc.addProperty("orgid", "");
            add("accounts", acc);
            return ok();
        });
        route("/edu_messenger/account/checkPhoneActCode.action", c -> codeMatches(c.param("phone"), c.param("actCode"))
                ? ok() : reply("300004", "验证码错误，请重新输入"));
        route("/aamif/rest/account/register", c -> {
            String account = c.param("account");
            if (account == null || account.isEmpty()) {
                return reply("301009", "账号格式错误");
            }
            if (account(account) != null) {
                return reply("301002", "用户已存在");
            }
            JsonObject info = c.json.has("userinfo") ? c.json.getAsJsonObject("userinfo") : new JsonObject();
            JsonObject acc = info.deepCopy();
            acc.addProperty("personid", "r" + UUID.randomUUID().toString().substring(0, 8));
            acc.addProperty("account", account);
            // The app sends MD5(password) in upper case; it is kept as sent.
            acc.addProperty("passwordMd5", c.param("password"));
            acc.addProperty("orgid", "");
            add("accounts", acc);
            return ok("userinfo", info);
        });

        // Binding a child: classes a parent's phone is registered in, students by name, the bind itself.
        route("/edu_messenger/newparent/findClassByPhoneNumber", c -> {
            JsonArray classes = new JsonArray();
            for (JsonObject parent : list("accounts")) {
                if (!str(parent, "mobnum").equals(c.param("phoneNumber")) || !parent.has("child")) {
                    continue;
                }
                for (JsonObject cls : list("classes")) {
                    if (isMember(cls, str(parent, "child"))) {
                        JsonObject e = new JsonObject();
                        e.addProperty("classId", str(cls, "classId"));
                        e.addProperty("org_id", str(cls, "classId"));
                        e.addProperty("className", str(cls, "className"));
                        classes.add(e);
                    }
                }
            }
            return ok("classList", classes);
        });
        route("/edu_messenger/newparent/queryAccountByUserName", c -> {
            JsonObject cls = find("classes", "classId", c.param("classId"));
            JsonObject org = cls == null ? null : find("orgs", "orgid", str(cls, "orgid"));
            JsonArray found = new JsonArray();
            for (JsonObject acc : list("accounts")) {
                if (cls != null && "0".equals(str(acc, "usertype")) && str(acc, "name").equals(c.param("studentName"))
                        && isMember(cls, str(acc, "personid"))) {
                    JsonObject e = student(acc, cls);
                    e.addProperty("organame", str(org, "organame"));
                    found.add(e);
                }
            }
            return ok("userinfolist", found);
        });
        route("/edu_messenger/account/stuParentBind", c -> {
            String parent = sessionPerson(c.param("usessionid"));
            JsonObject child = find("accounts", "personid", c.param("personid"));
            if (parent == null) {
                return reply("100001", "会话已失效");
            }
            if (child == null) {
                return reply("301001", "账号不存在");
            }
            if (linked(parent).contains(str(child, "personid"))) {
                return reply("301051", "用户已绑定");
            }
            link(parent, str(child, "personid"), c.param("relationship"));
            return ok();
        });

        // Parent registration through the class: the head teacher's phone, the student by name, then register and bind.
        route("/edu_messenger/parent/findClass.action", c -> {
            JsonObject teacher = null;
            for (JsonObject acc : list("accounts")) {
                if ("1".equals(str(acc, "usertype")) && str(acc, "mobnum").equals(c.param("mobnum"))) {
                    teacher = acc;
                }
            }
            if (teacher == null) {
                return reply("300001", "班主任手机号码错误");
            }
            JsonObject org = find("orgs", "orgid", str(teacher, "orgid"));
            JsonArray classes = new JsonArray();
            for (JsonObject cls : list("classes")) {
                if (str(cls, "headTeacherId").equals(str(teacher, "personid"))) {
                    JsonObject e = new JsonObject();
                    e.addProperty("classid", str(cls, "classId"));
                    e.addProperty("classname", str(cls, "className"));
                    classes.add(e);
                }
            }
            return ok("teacherName", str(teacher, "name"), "teacherPersonid", str(teacher, "personid"),
                    "orgaid", str(org, "orgid"), "organame", str(org, "organame"),
                    "loginPlatformCode", str(org, "loginPlatformCode"), "aamifUrl", PlatformServer.baseUrl(), "classList", classes);
        });
        route("/aamif/rest/member/query", c -> {
            JsonObject cls = find("classes", "classId", c.param("groupid"));
            JsonArray found = new JsonArray();
            for (JsonObject acc : list("accounts")) {
                if (cls != null && "0".equals(str(acc, "usertype")) && isMember(cls, str(acc, "personid"))
                        && str(acc, "name").equals(c.param("name", "").trim())) {
                    found.add(student(acc, cls));
                }
            }
            return ok("count", found.size(), "userinfolist", found);
        });
        route("/aamif/rest/account/getuserinfo", c -> {
            JsonArray found = new JsonArray();
            if (c.json.has("accountlist")) {
                for (com.google.gson.JsonElement a : c.json.getAsJsonArray("accountlist")) {
                    JsonObject acc = account(a.getAsString());
                    if (acc != null) {
                        found.add(StartRoutes.userinfo(acc));
                    }
                }
            } else {
                JsonObject acc = find("accounts", "personid", c.param("personid"));
                if (acc != null) {
                    found.add(StartRoutes.userinfo(acc));
                }
            }
            return ok("userinfo", found);
        });
        route("/edu_messenger/parent/registerJoinCreateLinkBindLogin", c -> {
            JsonObject cls = find("classes", "classId", c.param("classId"));
            if (cls == null) {
                return reply("300001", "班级不存在");
            }
            JsonObject student = account(c.param("studentAccount"));
            if ("1".equals(c.param("isRegisterStudent"))) {
                if (student != null) {
                    return reply("301002", "用户已存在");
                }
                student = new JsonObject();
                student.addProperty("personid", "r" + UUID.randomUUID().toString().substring(0, 8));
                student.addProperty("account", c.param("studentAccount"));
                student.addProperty("password", c.param("studentPassword"));
                student.addProperty("name", c.param("studentName"));
                student.addProperty("usertype", "0");
                student.addProperty("orgid", str(cls, "orgid"));
                add("accounts", student);
                cls.getAsJsonArray("members").add(str(student, "personid"));
            } else if (student == null) {
                return reply("301001", "账号不存在");
            }
            JsonObject parent = find("accounts", "mobnum", c.param("parentPhone"));
            if (parent == null) {
                parent = new JsonObject();
                parent.addProperty("personid", "r" + UUID.randomUUID().toString().substring(0, 8));
                parent.addProperty("account", c.param("parentPhone"));
                parent.addProperty("mobnum", c.param("parentPhone"));
                parent.addProperty("name", c.param("studentName") + "家长");
                parent.addProperty("usertype", "2");
                parent.addProperty("orgid", str(cls, "orgid"));
                add("accounts", parent);
            }
            parent.addProperty("child", str(student, "personid"));
            String third = c.param("qq") != null ? "qq" : c.param("weixin") != null ? "weixin" : null;
            if (third != null) {
                parent.addProperty(third, c.param(third));
            }
            return StartRoutes.userReply(parent);
        });

        // Links between parents and students, and the applications to link (applytype 3).
        route("/aamif/rest/linked/*", c -> {
            JsonArray out = new JsonArray();
            for (String pid : linked(c.tail)) {
                JsonObject acc = find("accounts", "personid", pid);
                if (acc != null) {
                    JsonObject e = new JsonObject();
                    e.addProperty("personid", pid);
                    e.addProperty("account", str(acc, "account"));
                    e.addProperty("name", str(acc, "name"));
                    out.add(e);
                }
            }
            return ok("count", out.size(), "list", out);
        });
        route("/aamif/rest/linked", c -> {
            String from = sessionPerson(c.param("usessionid"));
            JsonObject me = from == null ? null : find("accounts", "personid", from);
            JsonObject target = account(c.param("account"));
            if (me == null) {
                return reply("100001", "会话已失效");
            }
            if (target == null) {
                return reply("301001", "账号不存在");
            }
            if (linked(from).contains(str(target, "personid"))) {
                return reply("301051", "用户已绑定");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("applyid", UUID.randomUUID().toString());
            apply.addProperty("applytype", "3");
            apply.addProperty("personid", str(target, "personid"));
            apply.addProperty("from", from);
            apply.addProperty("account", str(me, "account"));
            apply.addProperty("name", str(me, "name"));
            apply.addProperty("applydesc", c.param("applydesc"));
            apply.addProperty("applytime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            apply.addProperty("status", "0");
            add("applies", apply);
            return ok();
        });
        route("/aamif/rest/apply/query", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : list("applies")) {
                if (str(a, "personid").equals(c.param("personid")) && "0".equals(str(a, "status"))) {
                    out.add(a);
                }
            }
            return ok("count", out.size(), "applylist", out);
        });
        route("/aamif/rest/apply/approve", c -> {
            String me = sessionPerson(c.param("usessionid"));
            JsonObject apply = find("applies", "applyid", c.param("applyid"));
            if (me == null || apply == null || !me.equals(str(apply, "personid"))) {
                return reply("100001", "申请不存在");
            }
            apply.addProperty("status", c.param("status", "2"));
            if ("1".equals(c.param("status"))) {
                link(str(apply, "from"), me, str(apply, "applydesc"));
            }
            return ok();
        });
    }

    private static JsonObject sendCode(String phone) {
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", phone);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        add("smsCodes", sms);
        // The code is only written to standard output and kept in the store; unlike a real SMS
        // service, no text message reaches the phone. The returned expiry time is also never
        // checked when the code is matched later.
        System.out.println("[platform stand-in] SMS to " + phone + ": " + str(sms, "code"));
        JsonObject info = new JsonObject();
        info.addProperty("phone", phone);
        info.addProperty("valid", System.currentTimeMillis() + 90_000L);
        return ok("userPhoneInfo", info);
    }

    /** The persons linked to pid: the seed's parent → child field and every link kept here. */
    static List<String> linked(String pid) {
        List<String> out = new ArrayList<>();
        for (JsonObject acc : list("accounts")) {
            if (str(acc, "personid").equals(pid) && acc.has("child")) {
                out.add(str(acc, "child"));
            } else if (str(acc, "child").equals(pid)) {
                out.add(str(acc, "personid"));
            }
        }
        for (JsonObject l : list("links")) {
            if (str(l, "a").equals(pid)) {
                out.add(str(l, "b"));
            } else if (str(l, "b").equals(pid)) {
                out.add(str(l, "a"));
            }
        }
        return out;
    }

    private static void link(String a, String b, String relationship) {
        JsonObject l = new JsonObject();
        l.addProperty("a", a);
        l.addProperty("b", b);
        l.addProperty("relationship", relationship);
        add("links", l);
    }

    private static JsonObject student(JsonObject acc, JsonObject cls) {
        JsonObject e = new JsonObject();
        e.addProperty("personid", str(acc, "personid"));
        e.addProperty("name", str(acc, "name"));
        e.addProperty("account", str(acc, "account"));
        e.addProperty("classid", str(cls, "classId"));
        e.addProperty("classname", str(cls, "className"));
        e.addProperty("orgaid", str(cls, "orgid"));
        return e;
    }

    private static JsonObject account(String name) {
        JsonObject acc = name == null ? null : find("accounts", "account", name);
        return acc != null || name == null ? acc : find("accounts", "mobnum", name);
    }

    private static String sessionPerson(String usessionid) {
        JsonObject s = find("sessions", "usessionid", usessionid);
        return s == null ? null : str(s, "personid");
    }

    private static boolean isMember(JsonObject cls, String pid) {
        return cls.has("members") && cls.getAsJsonArray("members").toString().contains("\"" + pid + "\"");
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

    private static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
