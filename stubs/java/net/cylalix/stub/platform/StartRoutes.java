// Stand-in for the platform's start-path services: login gateway (msscy), account/password, SMS-code,
// QQ/WeChat and ticket login, session heartbeat, user info, app list, ads, update check, push ids.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.baseUrl;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class StartRoutes {
    /** Public half of the key whose private half the app's RSAUtil holds: the gateway sends the session key under it. */
    private static final String APP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmDU0vbB86TFzuHR/dp0U+HYYk1+1B/upKpEFjFdSUzjGgLRySEEmOKrvQozsznkFSLVDAIsC+sK0O2S1r0sojyEm0kHxjMq3vmlmUm04KRo4/VoWL74DahSFySQqTtpesjnUuKg2YOtrPhKpRRBxHa1/Xzfe7DQfplQ6WOVe3VQIDAQAB";
    /** JyUser's service URLs: all point back at this server. */
    private static final String[] URL_KEYS = {"aamifUrl", "microapp", "spaceUrl", "cmsFtUrl", "cmsGatewayUrl",
            "contactV7Url", "msgcenterUrl", "msgcenterV2Url", "portalUrl", "h5AppUrl", "openspaceUrl", "eduDecisionUrl", "onlinecsUrl"};
    /** Gateway token (α) → session key (β before encryption). */
    private static final Map<String, String> GATEWAY_KEYS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    private StartRoutes() {
    }

    static void register() {
        route("/msscy/client/hello/*", c -> {
            byte[] key = new byte[16];
            RANDOM.nextBytes(key);
            String tokenKey = Base64.getEncoder().encodeToString(key);
            String token = UUID.randomUUID().toString();
            GATEWAY_KEYS.put(token, tokenKey);
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(APP_PUBLIC_KEY))));
            return ok("α", token, "β", Base64.getEncoder().encodeToString(rsa.doFinal(tokenKey.getBytes(StandardCharsets.UTF_8))));
        });
        gateway("/msscy/user/login", p -> login(str(p, "username"), str(p, "password")));
        gateway("/msscy/user/privacy", p -> {
            JsonObject acc = find("accounts", "personid", str(p, "personId"));
            return acc == null ? reply("300001", "用户不存在") : ok("account", str(acc, "account"), "phoneNumber", str(acc, "mobnum"));
        });
        route("/edu_messenger/dataService/mockLogin.action", c -> login(c.param("username"), c.param("password")));
        route("/edu_messenger/dataService/thirdAccountLogin", c -> {
            boolean qq = "3".equals(c.param("opertype"));
            JsonObject acc = qq ? find("accounts", "qq", c.param("qq")) : find("accounts", "weixin", c.param("weixin"));
            if (acc == null && !qq) {
                acc = find("accounts", "wxunionid", c.param("wxuid"));
            }
            return acc == null ? reply("301001", "该账号未绑定") : userReply(acc);
        });
        route("/edu_messenger/dataService/systemedumocklogin.action", c -> ticketLogin(c.param("ticket")));
        gateway("/msscy/user/shlogin", p -> ticketLogin(str(p, "ticket")));

        route("/aamif/rest/ticket/*", c -> {
            String t = ticket(c.tail);
            return t == null ? reply("100001", "会话已失效") : ok("ticket", t);
        });
        route("/account/api/account/get-login-token-by-usession-id", c -> {
            String t = ticket(c.param("usession_id"));
            return t == null ? reply("100001", "会话已失效") : ok("code", "000000", "message", "成功", "result", t);
        });
        route("/account/api/account/create-ticket", c -> {
            String t = ticket(c.param("usession_id"));
            return t == null ? reply("100001", "会话已失效") : ok("code", "000000", "result", t);
        });
        route("/aamif/rest/account/heartbeat/*", c -> find("sessions", "usessionid", c.tail) == null
                ? reply("100001", "会话已失效") : ok());
        route("/edu_messenger/dataService/encodePassword", c -> ok("encodePassword", encode(c.param("password", ""))));
        route("/aamif/rest/base/commonAccount/login", c -> session(c.param("account"), c.param("password"), false));
        route("/aamif/rest/commonAccount/login", c -> session(c.param("account"), c.param("password"), true));

        route("/edu_messenger/dataService/getUserInfoById.action", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personId", c.param("personid")));
            return acc == null ? reply("300001", "用户不存在") : ok("userinfo", userinfo(acc));
        });
        route("/user/api/user/get-user-info", c -> {
            JsonObject acc = find("accounts", "personid", c.param("user_id"));
            if (acc == null) {
                return reply("300001", "用户不存在");
            }
            JsonObject u = v7user(acc); // account and phone encrypted, as the contact service sends them (data-decrypt reads them back)
            u.addProperty("account", ContactRoutes.cipher(str(acc, "account")));
            u.addProperty("phone", ContactRoutes.cipher(str(acc, "mobnum")));
            return ok("code", "000000", "result", u);
        });
        route("/aamif/rest/user/getAppList/*", c -> {
            JsonObject acc = find("accounts", "personid", c.tail);
            JsonObject org = acc == null ? null : find("orgs", "orgid", str(acc, "orgid"));
            // Purchase check: a "shengwai" organisation is answered as unpaid (no purchased apps).
            boolean unpaid = org == null || str(org, "orgid").contains("shengwai") && !org.has("paid");
            return ok("applist", unpaid ? new JsonArray() : org.get("apps"));
        });
        // Several users at once by id (the contact service's batch lookup); unknown ids are left out.
        route("/user/api/user/batch-get-user-info", c -> {
            JsonObject result = new JsonObject();
            for (JsonElement id : c.json.has("user_id") ? c.json.getAsJsonArray("user_id") : new JsonArray()) {
                JsonObject acc = find("accounts", "personid", id.getAsString());
                if (acc != null) {
                    result.add(id.getAsString(), v7user(acc));
                }
            }
            return ok("code", "000000", "result", result);
        });
        route("/ms/microAd/findForApp", c -> {
            JsonArray ads = matching("ads", "orgaid", c.param("orgaid"), "type", c.param("type"));
            return ads.size() == 0 ? ok() : ok("microAd", ads.get(0));
        });
        route("/edu_messenger/dataService/versionUpdate.action", c -> {
            JsonObject latest = new JsonObject();
            for (JsonObject v : list("versions")) {
                if (!latest.has("versioncode") || v.get("versioncode").getAsInt() > latest.get("versioncode").getAsInt()) {
                    latest = v;
                }
            }
            JsonObject r = ok();
            for (Map.Entry<String, JsonElement> e : latest.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            return r;
        });

        route("/edu_messenger/UserData/accValidate.action", c -> {
            JsonObject acc = find("accounts", "mobnum", c.param("username"));
            JsonObject r = reply(acc == null ? "300001" : "301002", acc == null ? "手机账号不存在" : "账号存在");
            r.addProperty("platformCode", str(org(acc), "platformCode"));
            return r;
        });
        route("/msapi/mobileterminal/getactcode", c -> {
            String mobile = c.param("mobile");
            JsonObject acc = find("accounts", "mobnum", mobile);
            if (acc == null && c.param("loginPlatformCode", "").isEmpty()) { // a number to be bound comes with the user's platform
                return reply("300001", "该手机号未绑定账号");
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("mobile", mobile);
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            add("smsCodes", sms);
            System.out.println("[platform stand-in] SMS to " + mobile + ": " + str(sms, "code"));
            return ok("loginPlatformCode", acc == null ? c.param("loginPlatformCode") : str(org(acc), "loginPlatformCode"), "type", 1);
        });
        route("/edu_messenger/UserData/checkPhoneActCode.action", c -> codeMatches(c.param("phone"), c.param("actCode"))
                ? ok() : reply("300004", "验证码错误，请重新输入"));
        route("/edu_messenger/UserData/resetPassWord.action", c -> {
            JsonObject acc = find("accounts", "mobnum", c.param("username"));
            if (acc == null || !codeMatches(c.param("username"), c.param("actCode"))) {
                return reply("300004", "验证码错误，请重新输入");
            }
            acc.addProperty("password", c.param("newpassword"));
            acc.remove("mustChangePassword");
            return ok();
        });

        PlatformServer.Handler keep = c -> {
            JsonObject o = c.json.size() > 0 ? c.json : PlatformServer.GSON.toJsonTree(c.params).getAsJsonObject();
            add(c.path.substring(c.path.lastIndexOf('/') + 1), o);
            return ok();
        };
        route("/edu_messenger/dataService/saveLoginRecord.action", keep);
        route("/eduopen/message/addCid", keep);
        route("/eduopen/message/deleteCid", keep);
        route("/eduopen/userbehavior/add", keep);
        route("/eduopen/userbehavior/execption/add", keep);
    }

    interface GatewayHandler {
        JsonObject handle(JsonObject params) throws Exception;
    }

    /** A login-gateway call: body {"encrypt"} and header "s" (token) in, {"result","data"} out, both under the session key. */
    static void gateway(String path, GatewayHandler h) {
        route(path, c -> {
            String tokenKey = c.headers.getFirst("s") == null ? null : GATEWAY_KEYS.get(c.headers.getFirst("s"));
            if (tokenKey == null) {
                return reply("100200", "网关令牌无效");
            }
            JsonObject p = new JsonParser().parse(aes(Cipher.DECRYPT_MODE, tokenKey, c.param("encrypt", ""))).getAsJsonObject();
            return ok("data", aes(Cipher.ENCRYPT_MODE, tokenKey, h.handle(p).toString()));
        });
    }

    /** The login answer: maintenance notice, unknown account, wrong password, forced change, or the user. */
    private static JsonObject ticketLogin(String ticket) throws Exception {
        JsonObject t = find("tickets", "ticket", ticket);
        JsonObject acc = t == null ? null : find("accounts", "personid", str(t, "personid"));
        return acc == null ? reply("300003", "登录凭证无效") : userReply(acc);
    }

    static JsonObject login(String username, String password) throws Exception {
        List<JsonObject> notice = list("maintenance");
        if (!notice.isEmpty()) {
            return reply("111111", str(notice.get(0), "desc"));
        }
        JsonObject acc = username == null ? null : find("accounts", "account", username);
        if (acc == null && username != null) {
            acc = find("accounts", "mobnum", username);
        }
        if (acc == null) {
            return reply("300001", "账号不存在");
        }
        // After a parent set a new password only its encoded form (as encodePassword gives it) is kept.
        String encoded = str(acc, "encodedPassword");
        if (encoded.isEmpty() ? !str(acc, "password").equals(password) : !encoded.equals(encode(password == null ? "" : password))) {
            return reply("300002", "密码错误");
        }
        JsonObject r = userReply(acc);
        if (acc.has("mustChangePassword")) {
            r.addProperty("result", "100002");
        }
        return r;
    }

    /** A new session for the account and everything JyUser reads from a login reply. */
    static JsonObject userReply(JsonObject acc) {
        JsonObject org = org(acc);
        JsonObject r = ok("usessionid", newSession(str(acc, "personid")), "platformCode", str(org, "platformCode"),
                "loginPlatformCode", str(org, "loginPlatformCode"), "useContact7", org.has("useContact7") && org.get("useContact7").getAsBoolean(),
                "aAMDefultEncode", false);
        r.addProperty("desc", "登录成功");
        for (String k : URL_KEYS) {
            r.addProperty(k, baseUrl());
        }
        r.addProperty("imIdentifier", str(org, "loginPlatformCode") + str(acc, "personid"));
        r.addProperty("susertype", str(acc, "usertype")); // the identity in use: seeded users have one
        JsonArray tls = new JsonArray();
        tls.add(baseUrl());
        r.add("timtlsUrl", tls);
        r.add("userInfo", v7user(acc));
        JsonObject info = userinfo(acc);
        info.addProperty("usessionid", str(r, "usessionid"));
        r.add("userinfo", info);
        return r;
    }

    /** The account as the app's userinfo object: no secrets, with its organisation and classes. */
    static JsonObject userinfo(JsonObject acc) {
        JsonObject u = acc.deepCopy();
        for (String secret : new String[]{"password", "qq", "weixin", "wxunionid", "mustChangePassword"}) {
            u.remove(secret);
        }
        JsonObject org = org(acc);
        for (String k : new String[]{"organame", "orgatype", "areaCode", "areaName", "provinceCode", "cityCode"}) {
            u.addProperty(k, str(org, k));
        }
        JsonObject child = acc.has("child") ? find("accounts", "personid", str(acc, "child")) : null;
        if (child != null) {
            u.addProperty("childId", str(child, "personid"));
            u.addProperty("childName", str(child, "name"));
            JsonArray childs = new JsonArray(); // the parent's children, as a JSON text, as the app keeps it
            childs.add(userinfo(child));
            u.addProperty("childs", childs.toString());
        }
        String member = child != null ? str(child, "personid") : str(acc, "personid");
        JsonArray classes = new JsonArray();
        for (JsonObject cls : list("classes")) {
            if (cls.has("members") && cls.getAsJsonArray("members").toString().contains("\"" + member + "\"")) {
                JsonObject e = new JsonObject();
                for (String k : new String[]{"classId", "className", "classCode", "grade", "gradeName", "headTeacherId", "headTeacherName"}) {
                    e.addProperty(k, str(cls, k));
                }
                e.addProperty("orgaId", str(org, "orgid"));
                e.addProperty("orgaName", str(org, "organame"));
                classes.add(e);
            }
        }
        if (classes.size() > 0) {
            u.addProperty("classid", str(classes.get(0).getAsJsonObject(), "classId"));
            u.addProperty("classname", str(classes.get(0).getAsJsonObject(), "className"));
        }
        u.add("classEntitys", classes);
        u.addProperty("canUploadUserIcon", true); // the school lets its users edit their profile
        u.addProperty("shixunAccountType", -1); // the account's source is not given here: the app asks get/userFromInfo
        if ("1".equals(str(acc, "usertype"))) { // a teacher teaches maths in his classes (as a JSON text, as the app keeps it)
            JsonArray taught = new JsonArray();
            for (JsonElement e : classes) {
                JsonObject t = new JsonObject();
                t.addProperty("classid", str(e.getAsJsonObject(), "classId"));
                t.addProperty("classname", str(e.getAsJsonObject(), "className"));
                t.addProperty("subjectid", "s-1");
                t.addProperty("subjectname", "数学");
                JsonArray identity = new JsonArray(); // 1: the class's head teacher, 2: a subject teacher
                identity.add(str(acc, "personid").equals(str(e.getAsJsonObject(), "headTeacherId")) ? "1" : "2");
                t.add("classidentity", identity);
                taught.add(t);
            }
            u.addProperty("teachesubjectlist", taught.toString());
        }
        return u;
    }

    /** The account as the contact service (V7) describes a user: its school and, as orgs of type 7, its classes. */
    static JsonObject v7user(JsonObject acc) {
        JsonObject org = org(acc);
        JsonObject u = new JsonObject();
        u.addProperty("user_id", str(acc, "personid"));
        u.addProperty("name", str(acc, "name"));
        u.addProperty("gender", str(acc, "gender"));
        u.add("avatar", new JsonObject());
        u.addProperty("last_top_org_id", str(org, "orgid"));
        u.addProperty("last_top_org_name", str(org, "organame"));
        JsonArray tops = new JsonArray();
        JsonArray ids = new JsonArray(); // first the account's own organisation, then the others it belongs to
        ids.add(str(acc, "orgid"));
        if (acc.has("moreOrgs")) {
            ids.addAll(acc.getAsJsonArray("moreOrgs"));
        }
        for (JsonElement id : ids) {
            JsonObject o = find("orgs", "orgid", id.getAsString());
            JsonObject top = new JsonObject();
            top.addProperty("top_org_id", str(o, "orgid"));
            top.addProperty("top_org_name", str(o, "organame"));
            top.addProperty("user_type", str(acc, "usertype"));
            top.addProperty("org_type", "2"); // every seeded organisation is a school
            top.addProperty("name", str(acc, "name")); // the member's name and fields in that school (EditMemberActivity)
            if (acc.has("attr")) {
                top.add("attr", acc.get("attr"));
            }
            tops.add(top);
        }
        u.add("user_top_org", tops);
        JsonArray orgs = new JsonArray();
        for (JsonElement e : userinfo(acc).getAsJsonArray("classEntitys")) {
            JsonObject o = new JsonObject();
            o.addProperty("org_id", str(e.getAsJsonObject(), "classId"));
            o.addProperty("org_name", str(e.getAsJsonObject(), "className"));
            o.addProperty("org_type", "7");
            o.addProperty("top_org_id", str(org, "orgid"));
            orgs.add(o);
        }
        u.add("user_org", orgs);
        return u;
    }

    /** The sign-on check the H5 pages use: a fresh session when account and encoded password match. */
    private static JsonObject session(String account, String encoded, boolean md5Upper) throws Exception {
        JsonObject acc = find("accounts", "account", account);
        String pwd = acc == null ? null : str(acc, "password");
        String kept = acc == null ? "" : str(acc, "encodedPassword");
        if (pwd == null || !(md5Upper ? md5(pwd).toUpperCase() : kept.isEmpty() ? encode(pwd) : kept).equals(encoded)) {
            return reply("300002", "密码错误");
        }
        return ok("usessionid", newSession(str(acc, "personid")));
    }

    private static String newSession(String personid) {
        JsonObject s = new JsonObject();
        s.addProperty("usessionid", UUID.randomUUID().toString().replace("-", ""));
        s.addProperty("personid", personid);
        return str(add("sessions", s), "usessionid");
    }

    private static String ticket(String usessionid) {
        JsonObject s = find("sessions", "usessionid", usessionid);
        if (s == null) {
            return null;
        }
        JsonObject t = new JsonObject();
        t.addProperty("ticket", "ST-" + UUID.randomUUID());
        t.addProperty("personid", str(s, "personid"));
        return str(add("tickets", t), "ticket");
    }

    static boolean codeMatches(String mobile, String code) {
        List<JsonObject> codes = list("smsCodes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (str(codes.get(i), "mobile").equals(mobile)) {
                return str(codes.get(i), "code").equals(code);
            }
        }
        return false;
    }

    private static JsonArray matching(String collection, String k1, String v1, String k2, String v2) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list(collection)) {
            if ((v1 == null || v1.equals(str(o, k1))) && (v2 == null || v2.equals(str(o, k2)))) {
                out.add(o);
            }
        }
        return out;
    }

    static JsonObject org(JsonObject acc) {
        JsonObject org = acc == null ? null : find("orgs", "orgid", str(acc, "orgid"));
        return org == null ? new JsonObject() : org;
    }

    /** A copy of the collection, safe to iterate. */
    private static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new java.util.ArrayList<>(l);
        }
    }

    static String str(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String encode(String pwd) throws Exception {
        return "enc-" + md5(pwd);
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** AES/ECB/PKCS5 under the Base64 session key; text in and out as UTF-8 / Base64, as the app's RSAUtil. */
    private static String aes(int mode, String tokenKey, String text) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(mode, new SecretKeySpec(Base64.getDecoder().decode(tokenKey), "AES"));
        return mode == Cipher.ENCRYPT_MODE
                ? Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(aes.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
