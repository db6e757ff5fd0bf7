// Stand-in for the platform's workbench services (micro-app portal, app desk, workbench settings, V7 user
// power and top-org switch, parent's change of a child's password, PC-login QR codes, channel posts):
// the work tab's calls, answered from the stand-in's store in the shapes the app's beans read.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.baseUrl;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.ok;
import static net.cylalix.stub.platform.PlatformServer.reply;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

/**
 * Registers request handlers that answer from shared in-memory store lists, each reading request
 * parameters and returning a JSON object. The handlers that read the seeded workbench lists call
 * seed() first; it loads every list in SEED into the store once, and an entry in "wb_seeded" stops
 * it from loading them again. Changes made through the desk routes, such as groups, app visibility
 * and a person's saved choices, rewrite the same app and choice records that findApp later reads.
 * Replies come in three shapes: code/message, retCode/retMsg, or code/msg for the PC QR-code
 * login.
 */
public final class WorkbenchRoutes {
    /** The workbench data of the seeded schools org-1001 and org-1002: app categories, apps (with their desk group and visible range), banners, groups, managers. */
    private static final String SEED = "{"
            + "\"wb_categories\":[{\"categoryType\":\"1\",\"categoryName\":\"教学\",\"sort\":1},{\"categoryType\":\"2\",\"categoryName\":\"家校\",\"sort\":2},{\"categoryType\":\"3\",\"categoryName\":\"管理\",\"sort\":3}],"
            + "\"wb_apps\":["
            + app("org-1001", "app-825", "练习", "native_825", "教学", "1", "g-1", 1, "1")
            + "," + app("org-1001", "app-820", "班级圈", "native_820", "家校", "1", "g-2", 2, "1")
            + "," + app("org-1001", "app-826", "通知中心", "native_826", "家校", "1", "g-2", 3, "1")
            + "," + app("org-1001", "app-831", "错题本", "native_831", "教学", "2", "g-1", 4, "1")
            + "," + app("org-1001", "app-829", "资源", "native_829", "教学", "2", "g-1", 5, "0")
            + "," + app("org-1001", "app-830", "网盘", "native_830", "教学", "2", "g-1", 6, "0")
            + "," + app("org-1001", "app-827", "移动授课", "native_827", "教学", "2", "g-1", 7, "0")
            + "," + app("org-1001", "app-h5news", "校园新闻", "h5/news/index.html", "家校", "3", "g-2", 8, "1")
            + "," + app("org-1001", "app-h5duty", "值日排班", "h5/duty/index.html", "管理", "4", "", 9, "0")
            + "," + app("org-1002", "app-2-h5course", "课程表", "h5/course/index.html", "教学", "3", "", 1, "1")
            + "," + app("org-1002", "app-2-830", "网盘", "native_830", "教学", "2", "", 2, "1")
            + "],"
            + "\"wb_groups\":[{\"orgId\":\"org-1001\",\"groupId\":\"g-1\",\"groupName\":\"教学应用\",\"order\":1},"
            + "{\"orgId\":\"org-1001\",\"groupId\":\"g-2\",\"groupName\":\"家校应用\",\"order\":2}],"
            + "\"wb_banners\":[{\"orgaid\":\"org-1001\",\"id\":\"b-1\",\"title\":\"开学第一课\",\"imgurl\":\"\",\"url\":\"h5/news/first-lesson.html\",\"sort\":1},"
            + "{\"orgaid\":\"org-1001\",\"id\":\"b-2\",\"title\":\"家长开放日\",\"imgurl\":\"\",\"url\":\"h5/news/open-day.html\",\"sort\":2}],"
            + "\"wb_managers\":[{\"top_org_id\":\"org-1001\",\"user_id\":\"t1001\",\"powers\":[\"all\"]}],"
            + "\"wb_profiles\":[{\"personid\":\"t1001\",\"posts\":[\"班主任\",\"语文教研组长\"],\"professional\":\"一级教师\",\"honor\":\"市级优秀教师\",\"level\":\"3\",\"experience\":\"320\"}]"
            + "}";
    private static final List<String> ROLES = Arrays.asList("stu", "tea", "par");

    private WorkbenchRoutes() {
    }

    private static String app(String org, String id, String name, String code, String category, String comefrom, String group, int seq, String isdefault) {
        return "{\"orgaid\":\"" + org + "\",\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"code\":\"" + code + "\",\"categoryName\":\""
                + category + "\",\"comefrom\":\"" + comefrom + "\",\"groupId\":\"" + group + "\",\"appseq\":" + seq
                + ",\"isdefault\":\"" + isdefault + "\",\"type\":1,\"members\":\"\",\"memberHtml\":\"\",\"updatetime\":1700000000000}";
    }

    /** Adds the routes; the seed goes into the store on first use after each reset. */
    public static synchronized void register() {
        route("/ms/microapp/findApp", c -> {
            seed();
            String org = c.param("orgaid");
            String person = c.param("personId");
            String userType = c.param("userType", c.param("usertype", ""));
            JsonArray apps = new JsonArray();
            for (JsonObject a : orgApps(org)) {
                if (visible(a, org, person, userType)) {
                    apps.add(channel(a, person));
                }
            }
            JsonArray categories = new JsonArray();
            for (JsonObject cat : store("wb_categories")) {
                categories.add(cat);
            }
            return ok("categorys", categories, "microappList", apps);
        });
        route("/ms/microapp/microTopFirgure", c -> {
            seed();
            List<JsonObject> banners = new ArrayList<>();
            for (JsonObject b : store("wb_banners")) {
                if (str(b, "orgaid").equals(c.param("orgaid"))) {
                    JsonObject copy = b.deepCopy();
                    copy.addProperty("url", baseUrl() + "/" + str(b, "url"));
                    banners.add(copy);
                }
            }
            banners.sort(Comparator.comparingInt(b -> b.get("sort").getAsInt()));
            return ok("firgures", banners);
        });
        route("/ms/microapp/saveApp", c -> {
            seed();
            String person = c.param("personId");
            String org = c.param("orgaid");
            if (person == null || org == null || !c.json.has("microappList")) {
                return code("100001", "参数错误");
            }
            for (JsonElement e : c.json.getAsJsonArray("microappList")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject choice = choice(person, str(item, "id"));
                if (choice == null) {
                    choice = new JsonObject();
                    choice.addProperty("personId", person);
                    choice.addProperty("appId", str(item, "id"));
                    store("wb_choices").add(choice);
                }
                choice.addProperty("personClassify", str(item, "personClassify"));
                choice.addProperty("appseq", item.has("appseq") ? item.get("appseq").getAsInt() : 0);
            }
            return code("000000", "保存成功");
        });

        // V7 contact service: the user's powers in a top org, its details, the switch of the current top org.
        route("/user/api/role/get-user-power", c -> {
            seed();
            for (JsonObject m : store("wb_managers")) {
                if (str(m, "top_org_id").equals(c.param("top_org_id")) && str(m, "user_id").equals(c.param("user_id"))) {
                    return code("000000", "成功", "result", m.get("powers"));
                }
            }
            return code("000000", "成功", "result", new JsonArray());
        });
        route("/user/api/org/get-org-info", c -> {
            JsonObject org = find("orgs", "orgid", c.param("org_id"));
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            if (org == null && cls != null) { // a class is an organisation too (class settings ask for its info)
                JsonObject r = new JsonObject();
                r.addProperty("org_id", str(cls, "classId"));
                r.addProperty("org_name", str(cls, "className"));
                return code("000000", "成功", "result", r);
            }
            if (org == null) {
                return code("300404", "组织不存在");
            }
            JsonObject r = new JsonObject();
            r.addProperty("org_id", str(org, "orgid"));
            r.addProperty("org_name", str(org, "organame"));
            r.addProperty("platform_code", str(org, "platformCode"));
            r.addProperty("v_platform_code", str(org, "loginPlatformCode"));
            // the member fields the school's member screens show (OrgInfo.member_show_filed)
            r.addProperty("org_category_title", "小学"); // the seeded schools are primary schools (NewCreateCampusActivity)
            r.add("member_show_filed", PlatformServer.GSON.fromJson("{\"default\":[\"job\",\"teacher_subject\",\"technical_id\"],\"custom\":[]}", JsonObject.class));
            return code("000000", "成功", "result", r);
        });
        route("/user/api/common/get-avatar", c -> code("000000", "成功", "result", "")); // seeded organisations have no avatar
        route("/user/api/user/change-user-top-org", c -> {
            JsonObject session = find("sessions", "usessionid", c.param("usession_id"));
            JsonObject org = find("orgs", "orgid", c.param("top_org_id"));
            if (session == null) {
                return code("100001", "会话已失效");
            }
            if (org == null) {
                return code("300404", "组织不存在");
            }
            JsonObject current = find("wb_top_orgs", "personid", str(session, "personid"));
            if (current == null) {
                current = add("wb_top_orgs", new JsonObject());
                current.addProperty("personid", str(session, "personid"));
            }
            current.addProperty("top_org_id", str(org, "orgid"));
            current.addProperty("user_type", c.param("user_type"));
            return code("000000", "切换成功");
        });
        route("/account/api/account/modify-password-by-parent", c -> {
            JsonObject session = find("sessions", "usessionid", c.param("usession_id"));
            JsonObject child = find("accounts", "personid", c.param("user_id"));
            JsonObject parent = session == null ? null : find("accounts", "personid", str(session, "personid"));
            if (parent == null) {
                return code("100001", "会话已失效");
            }
            if (child == null || !str(child, "personid").equals(str(parent, "child"))) {
                return code("300403", "只能修改自己孩子的密码");
            }
            String pwd = c.param("new_password", "");
            if (pwd.isEmpty()) {
                return code("300400", "密码不能为空");
            }
            child.addProperty("encodedPassword", pwd);
            return code("000000", "修改成功");
        });

        // The Me tab's profile: posts in the school, rank and honour, experience level.
        route("/index.php?r=api/school/post_job", c -> {
            seed();
            JsonObject p = find("wb_profiles", "personid", c.param("personid"));
            JsonArray list = new JsonArray();
            if (p != null) {
                for (JsonElement post : p.getAsJsonArray("posts")) {
                    JsonObject item = new JsonObject();
                    item.add("title", post);
                    list.add(item);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("code", 1);
            r.add("list", list);
            return r;
        });
        route("/aamif/rest/user/*", c -> {
            seed();
            JsonObject p = find("wb_profiles", "personid", c.tail);
            if (find("accounts", "personid", c.tail) == null) {
                return reply("300001", "用户不存在");
            }
            // The user's own data (as the login gives it, for the member profile), with the workbench's profile fields.
            JsonObject info = StartRoutes.userinfo(find("accounts", "personid", c.tail));
            info.addProperty("professional", str(p, "professional"));
            info.addProperty("honor", str(p, "honor"));
            return ok("userinfo", info);
        });
        route("/index.php?r=openapi/experience/userlevel", c -> {
            seed();
            JsonObject p = find("wb_profiles", "personid", c.param("userid"));
            JsonObject data = new JsonObject();
            data.addProperty("level", p == null ? "1" : str(p, "level"));
            data.addProperty("experience", p == null ? "0" : str(p, "experience"));
            return ok("data", data);
        });

        // App desk of the organisation: groups and their apps, the apps still to add, visible ranges.
        route("/desk/api/desk/groups", c -> {
            seed();
            String org = c.param("orgId");
            List<JsonObject> groups = groups(org);
            JsonArray data = new JsonArray();
            for (JsonObject g : groups) {
                JsonObject out = new JsonObject();
                out.addProperty("groupId", str(g, "groupId"));
                out.addProperty("groupName", str(g, "groupName"));
                JsonArray apps = new JsonArray();
                for (JsonObject a : orgApps(org)) {
                    if (str(a, "groupId").equals(str(g, "groupId"))) {
                        apps.add(deskApp(a));
                    }
                }
                out.add("apps", apps);
                data.add(out);
            }
            return code("000000", "成功", "data", data);
        });
        route("/desk/api/desk/group-app", c -> {
            seed();
            JsonArray data = new JsonArray();
            for (JsonObject a : orgApps(c.param("orgId"))) {
                if (str(a, "groupId").equals(c.param("groupId"))) {
                    data.add(deskApp(a));
                }
            }
            return code("000000", "成功", "data", data);
        });
        route("/desk/api/desk/get-other-app", c -> {
            seed();
            JsonArray data = new JsonArray();
            for (JsonObject a : orgApps(c.param("orgId"))) {
                if (str(a, "groupId").isEmpty()) {
                    data.add(deskApp(a));
                }
            }
            return code("000000", "成功", "data", data);
        });
        route("/desk/api/desk/add-group", c -> {
            seed();
            String name = c.param("groupName", "");
            if (name.isEmpty()) {
                return code("100001", "分组名称不能为空");
            }
            JsonObject g = new JsonObject();
            g.addProperty("orgId", c.param("orgId"));
            g.addProperty("groupId", "g-" + UUID.randomUUID());
            g.addProperty("groupName", name);
            g.addProperty("order", groups(c.param("orgId")).size() + 1);
            store("wb_groups").add(g);
            return code("000000", "创建成功", "data", g);
        });
        route("/desk/api/desk/edit-group", c -> {
            seed();
            JsonObject g = group(c.param("orgId"), c.param("groupId"));
            if (g == null) {
                return code("300404", "分组不存在");
            }
            if (c.param("groupName") != null) {
                g.addProperty("groupName", c.param("groupName"));
            }
            if (c.param("apps") != null) {
                List<String> ids = split(c.param("apps"));
                for (JsonObject a : orgApps(c.param("orgId"))) {
                    if (ids.contains(str(a, "id"))) {
                        a.addProperty("groupId", str(g, "groupId"));
                        a.addProperty("appseq", ids.indexOf(str(a, "id")) + 1);
                    } else if (str(a, "groupId").equals(str(g, "groupId"))) {
                        a.addProperty("groupId", "");
                    }
                }
            }
            return code("000000", "修改成功");
        });
        route("/desk/api/desk/delete-group", c -> {
            seed();
            JsonObject g = group(c.param("orgId"), c.param("groupId"));
            if (g == null) {
                return code("300404", "分组不存在");
            }
            store("wb_groups").remove(g);
            for (JsonObject a : orgApps(c.param("orgId"))) {
                if (str(a, "groupId").equals(str(g, "groupId"))) {
                    a.addProperty("groupId", "");
                }
            }
            return code("000000", "删除成功");
        });
        route("/desk/api/desk/group-order", c -> {
            seed();
            List<String> ids = split(c.param("groupIds", ""));
            for (JsonObject g : groups(c.param("orgId"))) {
                if (ids.contains(str(g, "groupId"))) {
                    g.addProperty("order", ids.indexOf(str(g, "groupId")) + 1);
                }
            }
            return code("000000", "排序成功");
        });
        route("/desk/api/desk/set-app", c -> {
            seed();
            JsonObject a = null;
            for (JsonObject o : orgApps(c.param("orgId"))) {
                if (str(o, "id").equals(c.param("appId"))) {
                    a = o;
                }
            }
            String type = c.param("type", "");
            if (a == null) {
                return code("300404", "应用不存在");
            }
            if (!Arrays.asList("1", "2", "3").contains(type)) {
                return code("100001", "可见范围类型错误");
            }
            a.addProperty("type", Integer.parseInt(type));
            a.addProperty("updatetime", System.currentTimeMillis());
            if (c.param("members") != null) {
                a.addProperty("members", c.param("members"));
                a.addProperty("memberHtml", c.param("memberHtml", ""));
            }
            return code("000000", "设置成功");
        });

        // Workbench title of the organisation (userId carries the top org id).
        route("/msapi/work/getuserwork", c -> {
            JsonObject t = find("wb_titles", "orgId", c.param("userId"));
            JsonObject data = new JsonObject();
            data.addProperty("name", t == null ? "工作" : str(t, "name"));
            return ok("data", data);
        });
        route("/msapi/work/setuserwork", c -> {
            String name = c.param("name", "").trim();
            if (name.isEmpty() || name.length() > 10) {
                return reply("100001", "标题为1到10个字");
            }
            JsonObject t = find("wb_titles", "orgId", c.param("userId"));
            if (t == null) {
                t = add("wb_titles", new JsonObject());
                t.addProperty("orgId", c.param("userId"));
            }
            t.addProperty("name", name);
            return ok();
        });

        // PC login by QR code: the PC page creates a token and polls it; the app confirms or cancels it with a ticket.
        route("/index.php?r=api/QRcode/create", c -> {
            JsonObject login = add("pc_logins", new JsonObject());
            login.addProperty("token", UUID.randomUUID().toString());
            login.addProperty("status", "waiting");
            return login;
        });
        route("/index.php?r=api/QRcode/check", c -> {
            JsonObject login = find("pc_logins", "token", c.param("token"));
            return login == null ? pcReply(0, "二维码已失效") : login;
        });
        route("/index.php?r=api/QRcode/sure", c -> {
            JsonObject login = find("pc_logins", "token", c.param("token"));
            JsonObject ticket = find("tickets", "ticket", c.param("ticket"));
            if (login == null || !"waiting".equals(str(login, "status"))) {
                return pcReply(0, "二维码已失效，请重新扫描");
            }
            if (ticket == null) {
                return pcReply(0, "登录凭证无效");
            }
            login.addProperty("status", "confirmed");
            login.addProperty("personid", str(ticket, "personid"));
            return pcReply(1, "登录成功");
        });
        route("/index.php?r=api/QRcode/cancel", c -> {
            JsonObject login = find("pc_logins", "token", c.param("token"));
            if (login == null) {
                return pcReply(0, "二维码已失效");
            }
            login.addProperty("status", "cancelled");
            return pcReply(1, "已取消");
        });

        // Channel posts: forwards of a post, and the school's contribution columns.
        route("/index.php?r=openapi/trends/forward", c -> {
            JsonObject session = find("sessions", "usessionid", c.param("sessionid"));
            JsonObject acc = session == null ? null : find("accounts", "personid", str(session, "personid"));
            if (acc == null) {
                return code("100001", "会话已失效");
            }
            if (find(CircleRoutes.POSTS, "id", c.param("id")) == null && ArticleRoutes.article(c.param("id")) == null) {
                return code("100002", "该动态已删除");
            }
            JsonObject f = add("trends_forwards", new JsonObject());
            f.addProperty("ID", UUID.randomUUID().toString());
            f.addProperty("tid", c.param("id"));
            f.addProperty("PUBDATE_FORWARD", String.valueOf(System.currentTimeMillis() / 1000));
            f.addProperty("CONTNT_FORWARD", c.param("desc", ""));
            f.addProperty("USER_SYS_CODE", str(acc, "personid"));
            f.addProperty("USER_NAME", str(acc, "name"));
            return code("000000", "转发成功");
        });
        route("/index.php?r=openapi/trends/forwardlist", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : store("trends_forwards")) {
                if (str(f, "tid").equals(c.param("id"))) {
                    list.add(f);
                }
            }
            JsonObject r = code("000000", "成功");
            r.addProperty("num", list.size());
            JsonObject page = new JsonObject();
            page.add("list", list);
            r.add("result", page);
            return r;
        });
        route("/index.php?r=api/contribute/getallcategorybyschoolid", c -> {
            JsonArray columns = new JsonArray();
            for (JsonObject col : store("columns")) {
                if (str(col, "schoolid").equals(c.param("schoolid"))) {
                    columns.add(col);
                }
            }
            return retCode("result", columns);
        });
        route("/index.php?r=api/contribute/getsubcontentlist", c -> {
            int page = Integer.parseInt(c.param("page", "1"));
            int size = Integer.parseInt(c.param("pagesize", "15"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : store("column_articles")) {
                if (str(a, "columnid").equals(c.param("id"))) {
                    items.add(a);
                }
            }
            JsonArray content = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
                content.add(items.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("contentlist", content);
            return retCode("result", result);
        });
    }

    private static synchronized void seed() {
        if (!store("wb_seeded").isEmpty()) {
            return;
        }
        for (java.util.Map.Entry<String, JsonElement> e : new JsonParser().parse(SEED).getAsJsonObject().entrySet()) {
            for (JsonElement item : e.getValue().getAsJsonArray()) {
                store(e.getKey()).add(item.getAsJsonObject());
            }
        }
        store("wb_seeded").add(new JsonObject());
    }

    private static List<JsonObject> orgApps(String org) {
        List<JsonObject> apps = new ArrayList<>();
        List<JsonObject> all = store("wb_apps");
        synchronized (all) {
            for (JsonObject a : all) {
                if (str(a, "orgaid").equals(org)) {
                    apps.add(a);
                }
            }
        }
        return apps;
    }

    /** Type 1: everybody; 2: the members listed by id; 3: the roles listed (manager, tea, stu, par). */
    private static boolean visible(JsonObject app, String org, String person, String userType) {
        int type = app.get("type").getAsInt();
        List<String> members = split(str(app, "members"));
        if (type == 2) {
            return members.contains(person);
        }
        if (type == 3) {
            boolean manager = false;
            for (JsonObject m : store("wb_managers")) {
                manager |= str(m, "top_org_id").equals(org) && str(m, "user_id").equals(person);
            }
            String role = userType.matches("[012]") ? ROLES.get(Integer.parseInt(userType)) : "tea";
            return members.contains(role) || manager && members.contains("manager");
        }
        return true;
    }

    /** The app as the workbench stores it (MyChannel): "0" marks an app on the user's own workbench. */
    private static JsonObject channel(JsonObject app, String person) {
        JsonObject ch = new JsonObject();
        ch.addProperty("id", str(app, "id"));
        ch.addProperty("sourceid", str(app, "id"));
        ch.addProperty("name", str(app, "name"));
        ch.addProperty("logourl", "");
        ch.addProperty("appportalurl", str(app, "code").startsWith("native_")
                ? baseUrl() + "/ms/microapp/" + str(app, "code") : baseUrl() + "/" + str(app, "code"));
        ch.addProperty("categoryName", str(app, "categoryName"));
        ch.addProperty("updatetime", app.get("updatetime").getAsLong());
        JsonObject choice = choice(person, str(app, "id"));
        ch.addProperty("personClassify", choice != null ? str(choice, "personClassify") : "1".equals(str(app, "isdefault")) ? "0" : "1");
        ch.addProperty("appseq", choice != null ? choice.get("appseq").getAsInt() : app.get("appseq").getAsInt());
        return ch;
    }

    private static JsonObject deskApp(JsonObject app) {
        JsonObject d = new JsonObject();
        d.addProperty("appId", str(app, "id"));
        d.addProperty("appName", str(app, "name"));
        d.addProperty("thumbnailimage", "");
        d.addProperty("comefrom", str(app, "comefrom"));
        d.add("type", app.get("type"));
        d.addProperty("members", str(app, "members"));
        d.addProperty("memberHtml", str(app, "memberHtml"));
        return d;
    }

    private static JsonObject choice(String person, String appId) {
        List<JsonObject> choices = store("wb_choices");
        synchronized (choices) {
            for (JsonObject o : choices) {
                if (str(o, "personId").equals(person) && str(o, "appId").equals(appId)) {
                    return o;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> groups(String org) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject g : new ArrayList<>(store("wb_groups"))) {
            if (str(g, "orgId").equals(org)) {
                groups.add(g);
            }
        }
        groups.sort(Comparator.comparingInt(g -> g.get("order").getAsInt()));
        return groups;
    }

    private static JsonObject group(String org, String id) {
        for (JsonObject g : groups(org)) {
            if (str(g, "groupId").equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out.isEmpty() ? Collections.<String>emptyList() : out;
    }

    /** {"code":..,"message":..} plus name/value pairs: the desk and V7 services' reply. */
    private static JsonObject code(String code, String message, Object... pairs) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            o.add((String) pairs[i], PlatformServer.GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static JsonObject retCode(String name, Object value) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", "000000");
        o.addProperty("retMsg", "成功");
        o.add(name, PlatformServer.GSON.toJsonTree(value));
        return o;
    }

    private static JsonObject pcReply(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
