// Stand-in for the platform's contact services: the organisation directory of the contact service (V7:
// departments, members, member admin, school structure of campuses/sections/grades/classes, class teachers
// and students), friends (aamif), follows and fans (aamif microblog, space friendship) and friend requests.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.add;
import static net.cylalix.stub.platform.PlatformServer.find;
import static net.cylalix.stub.platform.PlatformServer.route;
import static net.cylalix.stub.platform.PlatformServer.store;
import static net.cylalix.stub.platform.StartRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Serves the contact, organisation, school-structure, friend and follow routes over shared JSON
 * collections held by PlatformServer: accounts, orgs, sessions, departments, deptMembers, eduOrgs,
 * classes, friends, friendApplies, follows and blacklist. Most handlers first resolve the school
 * through top(), which also seeds the school's data the first time its id is seen: one department
 * holding all its teachers, and one campus, one section and grade nodes for classes that have no
 * parent yet. Each seeding step writes a marker record, so it runs only once per school. Replies
 * come in three shapes: code, message and result for the /user/api routes; retCode and retDesc for
 * the organisation routes; and PlatformServer.reply or ok for the rest. Reads go through list(),
 * which copies a collection while holding its lock, and every removal locks the collection it
 * changes.
 */
final class ContactRoutes {
    /** School periods as the app numbers them (SetClassNumberActivity). */
    private static final String[] PERIODS = {"小学", "初中", "高中", "幼儿园"};
    private static final String CIPHER = "cipher:";
    private static final String[] GRADE_NAMES = {"一年级", "二年级", "三年级", "四年级", "五年级", "六年级"};

    private ContactRoutes() {
    }

    /** A member's field as the contact service sends it encrypted (get-user-info); data-decrypt gives it back. */
    static String cipher(String plain) {
        return CIPHER + Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
    }

    static void register() {
        // --- organisation: departments and their members
        route("/user/api/org/get-org-child-list", c -> {
            String top = top(c);
            String parent = c.param("parent_id", top);
            JsonArray list = new JsonArray();
            for (JsonObject d : departments(top)) {
                if ("1".equals(c.param("is_all")) || parent.equals(str(d, "parent_id"))) {
                    list.add(department(top, d));
                }
            }
            return v7("list", list);
        });
        route("/user/api/org-tree/get-child-menu-tree", c -> v7(new JsonArray()));
        route("/user/api/org-tree/get-child-list", c -> v7("list", new JsonArray()));
        PlatformServer.Handler members = c -> {
            JsonArray all = members(top(c), c.param("org_id"), c.param("user_type"));
            JsonObject r = page(c, all);
            r.addProperty("count", all.size());
            return v7(r);
        };
        route("/user/api/user/get-org-member-list", members);
        route("/user/api/user/get-org-member-simple-list", members);
        route("/user/api/org/get-not-in-dept-user-list", c -> {
            String top = top(c);
            JsonArray out = new JsonArray();
            for (JsonElement m : members(top, top, null)) {
                if (deptsOf(top, str(m.getAsJsonObject(), "user_id")).isEmpty()) {
                    out.add(m);
                }
            }
            JsonObject r = page(c, out);
            r.addProperty("total", out.size());
            return v7(r);
        });
        route("/user/api/org/get-org-user-total", c -> v7("total", members(top(c), c.param("org_id"), null).size()));
        route("/user/api/org/create-department", c -> {
            String top = top(c);
            if (c.param("org_name", "").trim().isEmpty()) {
                return v7err("301001", "请输入部门名称");
            }
            JsonObject d = new JsonObject();
            d.addProperty("org_id", "dept-" + UUID.randomUUID().toString().substring(0, 8));
            d.addProperty("org_name", c.param("org_name").trim());
            d.addProperty("parent_id", c.param("parent_id", top));
            d.addProperty("top_org_id", top);
            d.addProperty("manager_ids", "");
            add("departments", d);
            return v7(str(d, "org_id"));
        });
        route("/user/api/org/update-department", c -> {
            top(c);
            JsonObject d = find("departments", "org_id", c.param("org_id"));
            if (d == null) {
                return v7err("301002", "部门不存在");
            }
            for (String k : new String[]{"org_name", "parent_id", "manager_ids", "verify_mode"}) {
                if (c.param(k) != null) {
                    d.addProperty(k, c.param(k));
                }
            }
            return v7(new JsonObject());
        });
        route("/user/api/org/delete-department", c -> {
            top(c);
            JsonObject d = find("departments", "org_id", c.param("org_id"));
            if (d == null) {
                return v7err("301002", "部门不存在");
            }
            if (find("departments", "parent_id", str(d, "org_id")) != null || find("deptMembers", "org_id", str(d, "org_id")) != null) {
                return v7err("301003", "部门下还有子部门或成员，不能删除");
            }
            store("departments").remove(d);
            return v7(new JsonObject());
        });
        route("/user/api/org/set-member-department", c -> {
            String top = top(c);
            for (String user : ids(c.param("target_user_ids"))) {
                if (c.param("source_dep_id") != null) {
                    removeMembership(c.param("source_dep_id"), user);
                }
                for (String dep : ids(c.param("target_dep_ids"))) {
                    addMembership(top, dep, user);
                }
            }
            return v7(new JsonObject());
        });
        route("/user/api/org/del-member-department", c -> {
            for (String user : ids(c.param("target_user_ids"))) {
                removeMembership(c.param("org_id", c.param("source_dep_id")), user);
            }
            return v7(new JsonObject());
        });
        route("/user/api/role/get-dep-manager-list", c -> {
            top(c);
            JsonObject d = find("departments", "org_id", c.param("org_id", c.param("dep_id")));
            JsonArray list = new JsonArray();
            for (String id : ids(d == null ? null : str(d, "manager_ids"))) {
                JsonObject acc = find("accounts", "personid", id);
                if (acc != null) {
                    list.add(person(acc));
                }
            }
            return v7("member_list", list);
        });

        // the departments a user is in on one platform, each as its path from the school down (profile department rows)
        route("/drs/api/index/index/user-dept-tree", c -> {
            JsonObject acc = find("accounts", "personid", c.param("user_id"));
            JsonObject r = new JsonObject();
            r.addProperty("code", acc == null ? 404 : 200);
            r.addProperty("msg", acc == null ? "用户不存在" : "success");
            JsonArray paths = new JsonArray();
            JsonArray tops = new JsonArray();
            tops.add(str(acc, "orgid"));
            if (acc != null && acc.has("moreOrgs")) {
                tops.addAll(acc.getAsJsonArray("moreOrgs"));
            }
            for (JsonElement t : acc == null ? new JsonArray() : tops) {
                String top = t.getAsString();
                JsonObject school = find("orgs", "orgid", top);
                if (school == null || !c.param("platform", str(school, "loginPlatformCode")).equals(str(school, "loginPlatformCode"))) {
                    continue;
                }
                departments(top);
                for (String dep : deptsOf(top, str(acc, "personid"))) {
                    List<JsonObject> path = new ArrayList<>();
                    for (JsonObject d = find("departments", "org_id", dep); d != null; d = find("departments", "org_id", str(d, "parent_id"))) {
                        path.add(0, pathNode(str(d, "org_id"), str(d, "org_name")));
                    }
                    path.add(0, pathNode(top, str(school, "organame")));
                    paths.add(PlatformServer.GSON.toJsonTree(path));
                }
            }
            r.add("data", paths);
            return r;
        });

        // whether the school's address book may be viewed (ContactMainFragment): every seeded school lets its members view it
        route("/msapi/addresslist/get-view", c -> {
            JsonObject r = orgaReply();
            r.addProperty("result", "000000");
            r.addProperty("viewStatus", "1");
            return r;
        });

        // the same departments as the organisation service (aamif) lists them for schools not on the contact service
        route("/aamif/rest/orga/dept/query", c -> {
            String top = c.param("orgaId", "");
            String parent = c.param("deptId", "").isEmpty() ? top : c.param("deptId");
            JsonArray list = new JsonArray();
            for (JsonObject d : departments(top)) {
                if (parent.equals(str(d, "parent_id"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("deptId", str(d, "org_id"));
                    o.addProperty("name", str(d, "org_name"));
                    o.addProperty("orgaId", top);
                    o.addProperty("memberCount", members(top, str(d, "org_id"), null).size());
                    o.addProperty("pathLength", Integer.parseInt(c.param("pathLength", "0")) + 1);
                    list.add(o);
                }
            }
            JsonObject r = orgaReply();
            r.add("deptList", list);
            r.addProperty("deptUserCounts", members(top, parent, null).size());
            return r;
        });
        route("/aamif/rest/orga/dept/member/query", c -> {
            String top = c.param("orgaId", "");
            JsonArray all = orgaMembers(top, ids(c.param("deptId")));
            int start = Math.max(0, Integer.parseInt(c.param("start", "0")));
            int end = Math.min(all.size(), Integer.parseInt(c.param("end", String.valueOf(all.size()))) + 1);
            JsonArray part = new JsonArray();
            for (int i = start; i < end; i++) {
                part.add(all.get(i));
            }
            JsonObject info = new JsonObject();
            info.addProperty("total", all.size());
            info.addProperty("start", start);
            info.addProperty("end", end);
            info.add("userList", part);
            JsonObject r = orgaReply();
            r.add("memberInfo", info);
            r.add("userList", part);
            return r;
        });
        route("/aamif/rest/orga/dept/member/queryAll", c -> {
            List<String> depts = new ArrayList<>();
            if (c.json.has("deptIds") && c.json.get("deptIds").isJsonArray()) {
                for (JsonElement e : c.json.getAsJsonArray("deptIds")) {
                    depts.add(e.isJsonObject() ? str(e.getAsJsonObject(), "deptId") : e.getAsString());
                }
            }
            JsonObject r = orgaReply();
            r.add("userList", orgaMembers(c.param("orgaId", ""), depts));
            return r;
        });

        // --- member admin
        route("/user/api/org/add-member", c -> {
            String top = top(c);
            String phone = c.param("phone", "");
            if (c.param("name", "").trim().isEmpty() || !phone.matches("1\\d{10}")) {
                return v7err("301004", "请填写姓名和正确的手机号");
            }
            if (find("accounts", "mobnum", phone) != null) {
                return v7err("301005", "该手机号已是成员");
            }
            JsonObject acc = new JsonObject();
            acc.addProperty("personid", "u" + UUID.randomUUID().toString().substring(0, 8));
            acc.addProperty("account", phone);
            acc.addProperty("password", phone.substring(5));
            acc.addProperty("name", c.param("name").trim());
            acc.addProperty("usertype", c.param("user_type", "1"));
            acc.addProperty("mobnum", phone);
            acc.addProperty("orgid", top);
            showFields(acc, c.json);
            add("accounts", acc);
            for (String dep : ids(c.param("parent_dep_ids"))) {
                addMembership(top, dep, str(acc, "personid"));
            }
            return v7(str(acc, "personid"));
        });
        route("/user/api/org/update-member", c -> {
            JsonObject acc = find("accounts", "personid", c.param("to_user_id", c.param("user_id", c.param("target_user_id"))));
            if (acc == null) {
                return v7err("300001", "用户不存在");
            }
            for (String[] k : new String[][]{{"name", "name"}, {"phone", "mobnum"}, {"user_type", "usertype"}}) {
                if (c.param(k[0]) != null) {
                    acc.addProperty(k[1], c.param(k[0]));
                }
            }
            showFields(acc, c.json);
            return v7(new JsonObject());
        });
        route("/user/api/org/del-member", c -> {
            for (String id : ids(c.param("target_user_ids"))) {
                JsonObject acc = find("accounts", "personid", id);
                if (acc != null && top(c).equals(str(acc, "orgid"))) {
                    acc.addProperty("orgid", "");
                }
                synchronized (store("deptMembers")) {
                    store("deptMembers").removeIf(m -> id.equals(str(m, "user_id")));
                }
            }
            return v7(new JsonObject());
        });
        route("/user/api/common/data-decrypt", c -> {
            String data = c.param("data", "");
            return data.startsWith(CIPHER) ? v7(new String(Base64.getDecoder().decode(data.substring(CIPHER.length())), StandardCharsets.UTF_8))
                    : v7err("300002", "解密失败");
        });
        route("/user/api/org/reset-member-password", c -> {
            JsonObject acc = find("accounts", "personid", c.param("user_id"));
            if (acc == null) {
                return v7err("300001", "用户不存在");
            }
            String pwd = str(acc, "mobnum").length() >= 6 ? str(acc, "mobnum").substring(str(acc, "mobnum").length() - 6) : "123456";
            acc.addProperty("password", pwd);
            return v7(pwd);
        });
        route("/user/api/system/user-type-by-org", c -> {
            JsonObject kinds = new JsonObject();
            for (String kind : new String[]{"school", "org", "company"}) {
                JsonObject k = new JsonObject();
                JsonArray types = new JsonArray();
                for (String[] t : new String[][]{{"1", "老师"}, {"3", "职工"}, {"4", "领导"}, {"5", "其他"}}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("id", t[0]);
                    o.addProperty("name", t[1]);
                    types.add(o);
                }
                k.add("default", types.get(0));
                k.add("type_list", types);
                kinds.add(kind, k);
            }
            return v7(kinds);
        });
        route("/user/api/system/technical-title", c -> {
            JsonArray list = new JsonArray();
            String[] titles = {"三级教师", "二级教师", "一级教师", "高级教师", "正高级教师"};
            for (int i = 0; i < titles.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("technical_id", String.valueOf(i + 1));
                o.addProperty("technical_title", titles[i]);
                list.add(o);
            }
            return v7(list);
        });
        route("/user/api/system/school-period", c -> {
            JsonObject m = new JsonObject();
            for (int i = 0; i < PERIODS.length; i++) {
                m.addProperty(String.valueOf(i), PERIODS[i]);
            }
            return v7(m);
        });
        route("/user/api/subject/get-school-subject", c -> {
            JsonArray list = new JsonArray();
            String[] names = {"语文", "数学", "英语", "科学", "音乐", "体育", "美术"};
            for (int i = 0; i < names.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("subject_id", "sub-" + (i + 1));
                o.addProperty("subject_name", names[i]);
                JsonArray periods = new JsonArray();
                periods.add("0");
                periods.add("1");
                periods.add("2");
                o.add("school_period", periods);
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("system_list", list);
            r.add("custom_list", new JsonArray());
            return v7(r);
        });

        // --- school structure: campuses (3), sections (5), grades (6), classes (7)
        route("/user/api/org/get-edu-child-list", c -> {
            String top = top(c);
            String type = c.param("org_type", "3");
            String parent = c.param("parent_id");
            String school = c.param("school_id", "");
            JsonArray list = new JsonArray();
            for (JsonObject n : eduNodes(top)) {
                if (type.equals(str(n, "org_type")) && (parent == null || parent.equals(str(n, "parent_id")))
                        && (school.isEmpty() || school.equals(str(n, "school_id")))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("org_id", str(n, "org_id"));
                    o.addProperty("org_name", str(n, "org_name"));
                    list.add(o);
                }
            }
            return v7("list", list);
        });
        route("/user/api/org/get-edu-user-total", c -> {
            Set<String> students = new LinkedHashSet<>();
            Set<String> teachers = new LinkedHashSet<>();
            for (JsonObject cls : classesUnder(top(c), c.param("org_id"))) {
                for (JsonElement id : cls.getAsJsonArray("members")) {
                    JsonObject acc = find("accounts", "personid", id.getAsString());
                    (acc != null && "0".equals(str(acc, "usertype")) ? students : teachers).add(id.getAsString());
                }
                teachers.addAll(teachersOf(cls));
            }
            JsonObject r = new JsonObject();
            r.addProperty("student_count", students.size());
            r.addProperty("parent_count", parentsOf(students).size());
            r.addProperty("teacher_count", teachers.size());
            return v7(r);
        });
        route("/user/api/org/create-campus", c -> {
            String top = top(c);
            eduNodes(top);
            if (c.param("school_name", "").trim().isEmpty()) {
                return v7err("301006", "请输入校区名称");
            }
            String id = "campus-" + UUID.randomUUID().toString().substring(0, 8);
            node(top, id, c.param("school_name").trim(), "3", top, id);
            return v7(id);
        });
        route("/user/api/org/create-period", c -> {
            String top = top(c);
            JsonObject campus = eduNode(top, c.param("parent_id"));
            if (campus == null || !c.json.has("period_arr")) {
                return v7err("301007", "校区不存在");
            }
            for (JsonElement e : c.json.getAsJsonArray("period_arr")) {
                JsonObject p = e.getAsJsonObject();
                int number = Integer.parseInt(str(p, "period_number"));
                String sectionId = "section-" + UUID.randomUUID().toString().substring(0, 8);
                node(top, sectionId, PERIODS[number], "5", str(campus, "org_id"), str(campus, "org_id"));
                JsonArray grades = p.has("period_grade") ? p.getAsJsonArray("period_grade") : new JsonArray();
                for (JsonElement g : grades) {
                    int gradeNumber = Integer.parseInt(str(g.getAsJsonObject(), "grade_number"));
                    String gradeName = number == 0 ? GRADE_NAMES[gradeNumber - 1] : PERIODS[number] + gradeNumber + "年级";
                    String gradeId = "grade-" + UUID.randomUUID().toString().substring(0, 8);
                    node(top, gradeId, gradeName, "6", sectionId, str(campus, "org_id"));
                    int classes = Integer.parseInt(str(g.getAsJsonObject(), "class_num").isEmpty() ? "1" : str(g.getAsJsonObject(), "class_num"));
                    for (int k = 1; k <= classes; k++) {
                        newClass(top, gradeId, gradeName + k + "班", String.valueOf(gradeNumber), gradeName);
                    }
                }
            }
            return v7(new JsonObject());
        });
        route("/user/api/org/create-grade", c -> {
            String top = top(c);
            JsonObject section = eduNode(top, c.param("parent_id"));
            if (section == null || c.param("grade_name", "").trim().isEmpty()) {
                return v7err("301008", section == null ? "学段不存在" : "请输入年级名称");
            }
            String id = "grade-" + UUID.randomUUID().toString().substring(0, 8);
            node(top, id, c.param("grade_name").trim(), "6", str(section, "org_id"), str(section, "school_id"));
            return v7(id);
        });
        route("/user/api/org/create-class", c -> {
            String top = top(c);
            JsonObject grade = eduNode(top, c.param("parent_id"));
            String name = c.param("class_name", "").trim();
            if (grade == null || name.isEmpty()) {
                return v7err("301009", grade == null ? "年级不存在" : "请输入班级名称");
            }
            for (JsonObject cls : classesUnder(top, str(grade, "org_id"))) {
                if (name.equals(str(cls, "className"))) {
                    return v7err("301010", "班级已存在");
                }
            }
            return v7(str(newClass(top, str(grade, "org_id"), name, "", str(grade, "org_name")), "classId"));
        });
        PlatformServer.Handler rename = c -> {
            JsonObject n = eduNode(top(c), c.param("org_id"));
            String name = c.param("school_name", c.param("grade_name", c.param("org_name", "")));
            if (n == null || name.trim().isEmpty()) {
                return v7err("301011", "名称不能为空");
            }
            n.addProperty("org_name", name.trim());
            return v7(new JsonObject());
        };
        route("/user/api/org/update-campus", rename);
        route("/user/api/org/update-grade", rename);
        route("/user/api/org/delete-edu", c -> {
            String top = top(c);
            String id = c.param("org_id");
            JsonObject cls = find("classes", "classId", id);
            if (cls != null) {
                store("classes").remove(cls);
                return v7(new JsonObject());
            }
            JsonObject n = eduNode(top, id);
            if (n == null) {
                return v7err("301012", "不存在");
            }
            if (find("eduOrgs", "parent_id", id) != null || !classesUnder(top, id).isEmpty()) {
                return v7err("301013", "下级还有班级，不能删除");
            }
            store("eduOrgs").remove(n);
            return v7(new JsonObject());
        });

        // --- a class's teachers and students
        route("/user/api/org/get-class-teacher-list", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            JsonArray list = new JsonArray();
            for (String id : cls == null ? new ArrayList<String>() : teachersOf(cls)) {
                JsonObject acc = find("accounts", "personid", id);
                if (acc != null) {
                    list.add(person(acc));
                }
            }
            JsonObject r = page(c, list);
            r.addProperty("count", list.size());
            return v7(r);
        });
        route("/user/api/org/get-class-head-teacher-list", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            JsonArray list = new JsonArray();
            JsonObject acc = cls == null ? null : find("accounts", "personid", str(cls, "headTeacherId"));
            if (acc != null) {
                list.add(person(acc));
            }
            return v7("member_list", list);
        });
        route("/user/api/org/set-class-head-teacher", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            JsonObject acc = find("accounts", "personid", c.param("target_user_ids"));
            if (cls == null || acc == null) {
                return v7err("302001", "班级或老师不存在");
            }
            cls.addProperty("headTeacherId", str(acc, "personid"));
            cls.addProperty("headTeacherName", str(acc, "name"));
            addTeachers(cls, Arrays.asList(str(acc, "personid")));
            return v7(new JsonObject());
        });
        route("/user/api/org/del-class-head-teacher", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            if (cls == null) {
                return v7err("302001", "班级不存在");
            }
            cls.addProperty("headTeacherId", "");
            cls.addProperty("headTeacherName", "");
            return v7(new JsonObject());
        });
        route("/user/api/org/add-class-teacher", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            if (cls == null) {
                return v7err("302001", "班级不存在");
            }
            addTeachers(cls, ids(c.param("target_user_ids")));
            return v7(new JsonObject());
        });
        route("/user/api/org/get-student-list", c -> {
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            JsonArray list = new JsonArray();
            for (JsonElement id : cls == null ? new JsonArray() : cls.getAsJsonArray("members")) {
                JsonObject acc = find("accounts", "personid", id.getAsString());
                if (acc == null || !"0".equals(str(acc, "usertype"))) {
                    continue;
                }
                JsonObject s = person(acc);
                s.addProperty("card_code", str(acc, "cardCode"));
                JsonObject family = new JsonObject();
                for (JsonObject p : parentsOf(Arrays.asList(str(acc, "personid")))) {
                    JsonObject f = new JsonObject();
                    f.addProperty("relation_type", "1".equals(str(p, "gender")) ? "2" : "1");
                    f.addProperty("relation_name", str(p, "name"));
                    f.addProperty("bind_user_id", str(p, "personid"));
                    family.add(str(p, "personid"), f);
                }
                s.add("family_list", family);
                list.add(s);
            }
            JsonObject r = page(c, list);
            r.addProperty("count", list.size());
            return v7(r);
        });

        // --- friends, friend requests, follows and fans
        route("/aamif/rest/friend/queryFriendsByName", c -> {
            String me = c.param("personId");
            JsonArray list = new JsonArray();
            for (JsonObject f : list("friends")) {
                if (me != null && me.equals(str(f, "personid"))) {
                    JsonObject acc = find("accounts", "personid", str(f, "friendid"));
                    if (acc != null) {
                        JsonObject o = new JsonObject();
                        o.addProperty("personid", str(acc, "personid"));
                        o.addProperty("name", str(acc, "name"));
                        o.addProperty("gender", str(acc, "gender"));
                        o.addProperty("userType", str(acc, "usertype"));
                        o.addProperty("mobnum", str(acc, "mobnum"));
                        list.add(o);
                    }
                }
            }
            return PlatformServer.ok("count", list.size(), "list", list);
        });
        route("/edu_messenger/contacts/pal", c -> {
            String me = personOfSession(c.param("usessionid"));
            String other = c.param("personid");
            if (me == null || find("accounts", "personid", other) == null || me.equals(other)) {
                return PlatformServer.reply("300001", "用户不存在");
            }
            if (c.param("remark", "").trim().isEmpty()) {
                return PlatformServer.reply("300003", "请填写验证信息");
            }
            JsonObject apply = new JsonObject();
            apply.addProperty("personid", me);
            apply.addProperty("friendid", other);
            apply.addProperty("remark", c.param("remark"));
            add("friendApplies", apply);
            befriend(me, other);
            return PlatformServer.ok();
        });
        route("/edu_messenger/contacts/cancelFriend", c -> {
            String me = personOfSession(c.param("usessionid"));
            JsonArray ids = c.json.has("cancelPersonid") ? c.json.getAsJsonArray("cancelPersonid") : new JsonArray();
            for (JsonElement id : ids) {
                unfriend(me, id.getAsString());
            }
            return PlatformServer.ok();
        });
        route("/index.php?r=openapi/friendship/friendship", c -> {
            String me = c.param("userid");
            JsonObject self = find("accounts", "personid", me);
            JsonArray data = new JsonArray();
            for (JsonObject acc : list("accounts")) {
                String id = str(acc, "personid");
                if (self != null && !id.equals(me) && str(acc, "orgid").equals(str(self, "orgid")) && !follows(me, id)
                        && !blocked(me, id)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("personid", id);
                    o.addProperty("username", str(acc, "name"));
                    o.addProperty("usertype", str(acc, "usertype"));
                    o.addProperty("orgid", str(acc, "orgid"));
                    JsonObject org = find("orgs", "orgid", str(acc, "orgid"));
                    o.addProperty("orgname", str(org, "organame"));
                    o.addProperty("usertype_desc", typeName(str(acc, "usertype")));
                    data.add(o);
                }
            }
            JsonObject r = PlatformServer.ok("data", data);
            r.addProperty("code", "000000");
            r.addProperty("page", Integer.parseInt(c.param("page", "1"))); // AddContactActivity pages on
            return r;
        });
        route("/index.php?r=openapi/friendship/addattention", c -> {
            String me = personOfSession(c.param("sessionid"));
            String other = c.param("attId");
            if (me == null || find("accounts", "personid", other) == null) {
                return spaceReply("300001", "用户不存在");
            }
            if (!follows(me, other)) {
                JsonObject f = new JsonObject();
                f.addProperty("personid", me);
                f.addProperty("objectid", other);
                add("follows", f);
            }
            return spaceReply("000000", "关注成功");
        });
        route("/index.php?r=openapi/friendship/cancelattention", c -> {
            JsonObject p = c.json.has("params") ? c.json.getAsJsonObject("params") : c.json;
            String me = personOfSession(str(p, "sessionid").isEmpty() ? c.param("sessionid") : str(p, "sessionid"));
            List<String> others = new ArrayList<>();
            if (p.has("attId") && p.get("attId").isJsonArray()) {
                for (JsonElement e : p.getAsJsonArray("attId")) {
                    others.add(e.getAsString());
                }
            } else {
                others.addAll(ids(c.param("attId")));
            }
            synchronized (store("follows")) {
                store("follows").removeIf(f -> str(f, "personid").equals(me) && others.contains(str(f, "objectid")));
            }
            return spaceReply("000000", "已取消关注");
        });
        PlatformServer.Handler black = c -> {
            String me = c.param("userid");
            String other = c.param("addid");
            JsonObject b = new JsonObject();
            b.addProperty("personid", me);
            b.addProperty("objectid", other);
            add("blacklist", b);
            unfriend(me, other);
            synchronized (store("follows")) {
                store("follows").removeIf(f -> str(f, "personid").equals(me) && str(f, "objectid").equals(other));
            }
            return spaceReply("000000", "操作成功");
        };
        route("/index.php?r=openapi/friendship/addblack", black);
        route("/index.php?r=openapi/friendship/addBlack", black);
        route("/aamif/rest/microblog/query", c -> followList(c, true));
        route("/aamif/rest/microblog/fans", c -> followList(c, false));
        route("/aamif/rest/microblog/fans/stat", c -> {
            JsonArray list = new JsonArray();
            JsonArray ids = c.json.has("personids") ? c.json.getAsJsonArray("personids") : new JsonArray();
            for (JsonElement id : ids) {
                JsonObject o = new JsonObject();
                o.addProperty("personid", id.getAsString());
                o.addProperty("fansnum", people(id.getAsString(), false).size());
                o.addProperty("attennum", people(id.getAsString(), true).size());
                list.add(o);
            }
            return PlatformServer.ok("list", list);
        });
    }

    // ---------------------------------------------------------------- organisation helpers

    /** The school the call is about: top_org_id, else the caller's own school, else org_id. */
    private static String top(PlatformServer.Call c) {
        String top = c.param("top_org_id");
        if (top == null || top.isEmpty()) {
            String me = personOfSession(c.param("usession_id"));
            JsonObject acc = me == null ? null : find("accounts", "personid", me);
            JsonObject owner = find("departments", "org_id", c.param("org_id"));
            owner = owner != null ? owner : find("eduOrgs", "org_id", c.param("org_id"));
            JsonObject cls = find("classes", "classId", c.param("org_id"));
            top = acc != null ? str(acc, "orgid") : owner != null ? str(owner, "top_org_id")
                    : cls != null ? str(cls, "orgid") : c.param("org_id", "");
        }
        if (!top.isEmpty()) {
            departments(top);
            eduNodes(top);
        }
        return top;
    }

    /** The school's departments; a school seen for the first time gets its teaching office with its teachers. */
    private static synchronized List<JsonObject> departments(String top) {
        if (find("seededDepartments", "org_id", top) == null) {
            JsonObject mark = new JsonObject();
            mark.addProperty("org_id", top);
            add("seededDepartments", mark);
            JsonObject d = new JsonObject();
            d.addProperty("org_id", top + "-office");
            d.addProperty("org_name", "教务处");
            d.addProperty("parent_id", top);
            d.addProperty("top_org_id", top);
            d.addProperty("manager_ids", "");
            add("departments", d);
            for (JsonObject acc : list("accounts")) {
                if (top.equals(str(acc, "orgid")) && "1".equals(str(acc, "usertype"))) {
                    addMembership(top, top + "-office", str(acc, "personid"));
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : list("departments")) {
            if (top.equals(str(d, "top_org_id"))) {
                out.add(d);
            }
        }
        return out;
    }

    private static JsonObject department(String top, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("org_id", str(d, "org_id"));
        o.addProperty("org_name", str(d, "org_name"));
        o.addProperty("org_type", "9");
        o.addProperty("parent_id", str(d, "parent_id"));
        o.addProperty("hasSubDepartment", find("departments", "parent_id", str(d, "org_id")) != null);
        o.addProperty("memberCount", members(top, str(d, "org_id"), null).size());
        return o;
    }

    /** Members of the school (org_id = the school) or of a department, of the given user types ("1,3"). */
    private static JsonArray members(String top, String orgId, String userTypes) {
        departments(top);
        List<String> types = userTypes == null || userTypes.isEmpty() ? null : ids(userTypes);
        JsonArray out = new JsonArray();
        for (JsonObject acc : list("accounts")) {
            String id = str(acc, "personid");
            boolean in = orgId == null || orgId.isEmpty() || orgId.equals(top) ? top.equals(str(acc, "orgid"))
                    : deptsOf(top, id).contains(orgId);
            if (in && (types == null || types.contains(str(acc, "usertype")))) {
                out.add(person(acc));
            }
        }
        return out;
    }

    private static List<String> deptsOf(String top, String user) {
        List<String> out = new ArrayList<>();
        for (JsonObject m : list("deptMembers")) {
            if (user.equals(str(m, "user_id")) && top.equals(str(m, "top_org_id"))) {
                out.add(str(m, "org_id"));
            }
        }
        return out;
    }

    private static JsonObject pathNode(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static void addMembership(String top, String dep, String user) {
        if (find("departments", "org_id", dep) == null || deptsOf(top, user).contains(dep)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("org_id", dep);
        m.addProperty("user_id", user);
        m.addProperty("top_org_id", top);
        add("deptMembers", m);
    }

    private static void removeMembership(String dep, String user) {
        synchronized (store("deptMembers")) {
            store("deptMembers").removeIf(m -> str(m, "org_id").equals(dep) && str(m, "user_id").equals(user));
        }
    }

    /** An account as the contact service lists a member (ContactBean). */
    private static JsonObject person(JsonObject acc) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", str(acc, "personid"));
        o.addProperty("name", str(acc, "name"));
        o.addProperty("user_type", str(acc, "usertype"));
        o.addProperty("gender", str(acc, "gender"));
        o.addProperty("phone", str(acc, "mobnum"));
        o.addProperty("top_org_id", str(acc, "orgid"));
        JsonObject org = find("orgs", "orgid", str(acc, "orgid"));
        o.addProperty("top_org_name", str(org, "organame"));
        o.add("avatar", new JsonObject());
        o.add("role_names", new JsonArray());
        return o;
    }

    /** The member's own fields as the member screens send them ("member_show_filed"). */
    private static void showFields(JsonObject acc, JsonObject body) {
        if (body.has("member_show_filed") && body.get("member_show_filed").isJsonObject()) {
            JsonObject f = body.getAsJsonObject("member_show_filed");
            if (f.has("gender")) {
                acc.addProperty("gender", str(f, "gender"));
            }
            acc.add("attr", f);
        }
    }

    /** Members of the departments (the whole school when none) as the organisation service lists them (MemberBean). */
    private static JsonArray orgaMembers(String top, List<String> depts) {
        JsonArray out = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (String dep : depts.isEmpty() ? Arrays.asList(top) : depts) {
            for (JsonElement e : members(top, dep, null)) {
                JsonObject acc = find("accounts", "personid", str(e.getAsJsonObject(), "user_id"));
                if (acc != null && seen.add(str(acc, "personid"))) {
                    JsonObject m = new JsonObject();
                    m.addProperty("personid", str(acc, "personid"));
                    m.addProperty("name", str(acc, "name"));
                    m.addProperty("usertype", str(acc, "usertype"));
                    m.addProperty("mobnum", str(acc, "mobnum"));
                    m.addProperty("account", str(acc, "account"));
                    m.addProperty("memberType", str(acc, "usertype"));
                    out.add(m);
                }
            }
        }
        return out;
    }

    private static JsonObject orgaReply() {
        JsonObject r = new JsonObject();
        r.addProperty("retCode", "000000");
        r.addProperty("retDesc", "成功");
        return r;
    }

    // ---------------------------------------------------------------- school structure helpers

    /** The school's campus/section/grade nodes; a school seen for the first time gets one of each for its classes. */
    private static synchronized List<JsonObject> eduNodes(String top) {
        if (find("seededEdu", "org_id", top) == null) {
            JsonObject mark = new JsonObject();
            mark.addProperty("org_id", top);
            add("seededEdu", mark);
            JsonObject org = find("orgs", "orgid", top);
            String campus = top + "-campus";
            node(top, campus, org == null ? "本部" : str(org, "organame"), "3", top, campus);
            node(top, top + "-section-0", PERIODS[0], "5", campus, campus);
            for (JsonObject cls : list("classes")) {
                if (top.equals(str(cls, "orgid")) && !cls.has("parentId")) {
                    String gradeId = top + "-grade-" + str(cls, "grade");
                    if (eduNode(top, gradeId) == null) {
                        node(top, gradeId, str(cls, "gradeName"), "6", top + "-section-0", campus);
                    }
                    cls.addProperty("parentId", gradeId);
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : list("eduOrgs")) {
            if (top.equals(str(n, "top_org_id"))) {
                out.add(n);
            }
        }
        for (JsonObject cls : list("classes")) {
            JsonObject grade = cls.has("parentId") ? eduNode(top, str(cls, "parentId")) : null;
            if (grade != null) {
                JsonObject n = new JsonObject();
                n.addProperty("org_id", str(cls, "classId"));
                n.addProperty("org_name", str(cls, "className"));
                n.addProperty("org_type", "7");
                n.addProperty("parent_id", str(grade, "org_id"));
                n.addProperty("school_id", str(grade, "school_id"));
                out.add(n);
            }
        }
        return out;
    }

    private static JsonObject eduNode(String top, String id) {
        JsonObject n = id == null ? null : find("eduOrgs", "org_id", id);
        return n != null && top.equals(str(n, "top_org_id")) ? n : null;
    }

    private static void node(String top, String id, String name, String type, String parent, String school) {
        JsonObject n = new JsonObject();
        n.addProperty("org_id", id);
        n.addProperty("org_name", name);
        n.addProperty("org_type", type);
        n.addProperty("parent_id", parent);
        n.addProperty("school_id", school);
        n.addProperty("top_org_id", top);
        add("eduOrgs", n);
    }

    private static JsonObject newClass(String top, String gradeId, String name, String grade, String gradeName) {
        JsonObject cls = new JsonObject();
        cls.addProperty("classId", "class-" + UUID.randomUUID().toString().substring(0, 8));
        cls.addProperty("className", name);
        cls.addProperty("classCode", String.valueOf(100000 + (int) (Math.random() * 900000)));
        cls.addProperty("orgid", top);
        cls.addProperty("grade", grade);
        cls.addProperty("gradeName", gradeName);
        cls.addProperty("headTeacherId", "");
        cls.addProperty("headTeacherName", "");
        cls.addProperty("parentId", gradeId);
        cls.add("members", new JsonArray());
        return add("classes", cls);
    }

    /** The classes at or below a node (or the class itself). */
    private static List<JsonObject> classesUnder(String top, String id) {
        Set<String> nodes = new LinkedHashSet<>();
        nodes.add(id);
        List<JsonObject> all = eduNodes(top);
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JsonObject n : all) {
                if (nodes.contains(str(n, "parent_id")) && nodes.add(str(n, "org_id"))) {
                    grew = true;
                }
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cls : list("classes")) {
            if (top.equals(str(cls, "orgid")) && (nodes.contains(str(cls, "classId")) || nodes.contains(str(cls, "parentId")))) {
                out.add(cls);
            }
        }
        return out;
    }

    /** A class's teachers: those named on it, else its members who are teachers. */
    private static List<String> teachersOf(JsonObject cls) {
        List<String> out = new ArrayList<>();
        if (cls.has("teachers")) {
            for (JsonElement e : cls.getAsJsonArray("teachers")) {
                out.add(e.getAsString());
            }
            return out;
        }
        for (JsonElement id : cls.getAsJsonArray("members")) {
            JsonObject acc = find("accounts", "personid", id.getAsString());
            if (acc != null && "1".equals(str(acc, "usertype"))) {
                out.add(id.getAsString());
            }
        }
        return out;
    }

    private static void addTeachers(JsonObject cls, List<String> ids) {
        List<String> teachers = teachersOf(cls);
        JsonArray arr = new JsonArray();
        for (String t : teachers) {
            arr.add(t);
        }
        for (String id : ids) {
            if (!teachers.contains(id) && find("accounts", "personid", id) != null) {
                arr.add(id);
            }
        }
        cls.add("teachers", arr);
    }

    private static List<JsonObject> parentsOf(java.util.Collection<String> students) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject acc : list("accounts")) {
            if (acc.has("child") && students.contains(str(acc, "child"))) {
                out.add(acc);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- friends and follows helpers

    private static String personOfSession(String usessionid) {
        JsonObject s = usessionid == null ? null : find("sessions", "usessionid", usessionid);
        return s == null ? null : str(s, "personid");
    }

    private static void befriend(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            if (!isFriend(pair[0], pair[1])) {
                JsonObject f = new JsonObject();
                f.addProperty("personid", pair[0]);
                f.addProperty("friendid", pair[1]);
                add("friends", f);
            }
        }
    }

    private static void unfriend(String a, String b) {
        synchronized (store("friends")) {
            store("friends").removeIf(f -> (str(f, "personid").equals(a) && str(f, "friendid").equals(b))
                    || (str(f, "personid").equals(b) && str(f, "friendid").equals(a)));
        }
    }

    private static boolean isFriend(String a, String b) {
        for (JsonObject f : list("friends")) {
            if (str(f, "personid").equals(a) && str(f, "friendid").equals(b)) {
                return true;
            }
        }
        return false;
    }

    static boolean follows(String me, String other) {
        for (JsonObject f : list("follows")) {
            if (str(f, "personid").equals(me) && str(f, "objectid").equals(other)) {
                return true;
            }
        }
        return false;
    }

    private static boolean blocked(String me, String other) {
        for (JsonObject b : list("blacklist")) {
            if (str(b, "personid").equals(me) && str(b, "objectid").equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** Whom the person follows (following) or who follows the person. */
    private static List<String> people(String person, boolean following) {
        List<String> out = new ArrayList<>();
        for (JsonObject f : list("follows")) {
            if (str(f, following ? "personid" : "objectid").equals(person)) {
                out.add(str(f, following ? "objectid" : "personid"));
            }
        }
        return out;
    }

    /** The follows or fans list as FansItemBean reads it; status "1" when the two follow each other. */
    private static JsonObject followList(PlatformServer.Call c, boolean following) {
        String me = c.param("personid");
        List<String> ids = people(me, following);
        int start = Integer.parseInt(c.param("start", "0"));
        int end = Math.min(ids.size(), Integer.parseInt(c.param("end", String.valueOf(ids.size()))));
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, start); i < end; i++) {
            JsonObject acc = find("accounts", "personid", ids.get(i));
            if (acc == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("personid", str(acc, "personid"));
            o.addProperty("name", str(acc, "name"));
            o.addProperty("gender", str(acc, "gender"));
            o.addProperty("usertype", str(acc, "usertype"));
            JsonObject org = find("orgs", "orgid", str(acc, "orgid"));
            o.addProperty("orgaName", str(org, "organame"));
            o.addProperty("status", following ? (follows(str(acc, "personid"), me) ? "1" : "0") : (follows(me, str(acc, "personid")) ? "1" : "0"));
            list.add(o);
        }
        return PlatformServer.ok("count", ids.size(), "list", list);
    }

    private static String typeName(String usertype) {
        switch (usertype) {
            case "0":
                return "学生";
            case "2":
                return "家长";
            default:
                return "老师";
        }
    }

    // ---------------------------------------------------------------- replies

    private static JsonObject v7(Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "000000");
        o.addProperty("message", "成功");
        o.add("result", PlatformServer.GSON.toJsonTree(result));
        return o;
    }

    private static JsonObject v7(String name, Object value) {
        JsonObject r = new JsonObject();
        r.add(name, PlatformServer.GSON.toJsonTree(value));
        return v7(r);
    }

    private static JsonObject v7err(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    /** The space service answers with both keys the app's screens read. */
    private static JsonObject spaceReply(String code, String desc) {
        JsonObject o = PlatformServer.reply(code, desc);
        o.addProperty("code", code);
        return o;
    }

    /** One page of list (page from 1, page_size) with page and page_size. */
    private static JsonObject page(PlatformServer.Call c, JsonArray all) {
        int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
        int size = Math.max(1, Integer.parseInt(c.param("page_size", "100")));
        JsonArray part = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            part.add(all.get(i));
        }
        JsonObject r = new JsonObject();
        r.addProperty("page", page);
        r.addProperty("page_size", size);
        r.add("member_list", part);
        r.add("list", part);
        return r;
    }

    private static List<String> ids(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static List<JsonObject> list(String collection) {
        List<JsonObject> l = store(collection);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }
}
