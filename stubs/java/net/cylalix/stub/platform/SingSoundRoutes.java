// Stand-in for SingSound's practice cloud as the English practice module calls it (app base info, the user's
// info, mock-exam filter conditions, papers, tasks, answers handed in and records, the practice web app's pages),
// and for the platform's call that hands out its token (/ms/third/singsound/authorize). Papers come from
// seed.json ("ssPapers"); a user is not a member ("isVip" 0) unless a test changes his "ssUsers" record.
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.ChatRoutes.list;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class SingSoundRoutes {
    /** Papers a page of the filtered list holds. */
    static final int PAGE_SIZE = 10;
    /** Ids above this are papers of the new layout (served by /exam/newpaper/view), as the app tells them. */
    private static final long NEW_LAYOUT_FROM = 30001000L;
    /** The web app's folder; its pages are the part after "#". */
    static final String WEB_APP = "/ssweb";

    private SingSoundRoutes() {
    }

    static void register() {
        route("/ms/third/singsound/authorize", c -> {
            JsonObject acc = find("accounts", "personid", c.param("personid"));
            if (acc == null) {
                return reply("300001", "用户不存在");
            }
            JsonObject user = find("ssUsers", "personid", str(acc, "personid"));
            if (user == null) {
                user = new JsonObject();
                user.addProperty("id", String.valueOf(100000 + store("ssUsers").size() + 1));
                user.addProperty("personid", str(acc, "personid"));
                user.addProperty("truename", str(acc, "name"));
                user.addProperty("isVip", 0);
                user.addProperty("token", UUID.randomUUID().toString());
                add("ssUsers", user);
            }
            String token = str(user, "token");
            return ok("accessToken", token, "loginToken", token, "appUrl", baseUrl() + WEB_APP + "/");
        });
        route("/business/app/baseInfov2", c -> {
            JsonObject url = new JsonObject();
            url.addProperty("m", baseUrl() + WEB_APP);
            url.addProperty("api", baseUrl() + "/");
            url.addProperty("api2", baseUrl() + "/");
            JsonObject info = new JsonObject();
            info.addProperty("app_id", c.param("app_id", ""));
            info.addProperty("app_name", "英语练习");
            info.addProperty("company_info", "本地练习云");
            info.addProperty("pay_able", 1);
            info.add("url", url);
            return done(info);
        });
        route("/student/info/getinfo", c -> {
            JsonObject user = user(c);
            if (user == null) {
                return invalidToken();
            }
            JsonObject info = user.deepCopy();
            info.remove("token");
            info.addProperty("studentId", str(user, "id"));
            return done(info);
        });
        route("/examination/pager/condition", c -> user(c) == null ? invalidToken() : done(conditions()));
        route("/examination/pager/filter", SingSoundRoutes::filter);
        route("/examination/pager/summary", c -> {
            if (user(c) == null) {
                return invalidToken();
            }
            JsonObject paper = find("ssPapers", "id", c.param("pager_id"));
            if (paper == null) {
                return fail("试卷不存在");
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("id", str(paper, "id"));
            summary.addProperty("name", str(paper, "aname"));
            summary.addProperty("time", paper.get("time").getAsInt());
            summary.addProperty("totalScore", paper.get("totalScore").getAsDouble());
            summary.addProperty("questionNum", questions(paper).size());
            return done(summary);
        });
        route("/examination/pager/view", c -> view(c, false));
        route("/exam/newpaper/view", c -> view(c, true));
        route("/examination/task/publish", c -> {
            JsonObject user = user(c);
            if (user == null) {
                return invalidToken();
            }
            JsonObject paper = find("ssPapers", "id", c.param("pager_id"));
            if (paper == null) {
                return fail("试卷不存在");
            }
            JsonObject task = new JsonObject();
            task.addProperty("taskId", "task-" + UUID.randomUUID());
            task.addProperty("paperId", str(paper, "id"));
            task.addProperty("personid", str(user, "personid"));
            add("ssTasks", task);
            JsonObject out = new JsonObject();
            out.addProperty("taskId", str(task, "taskId"));
            return done(out);
        });
        route("/examination/task/start", c -> {
            JsonObject user = user(c);
            if (user == null) {
                return invalidToken();
            }
            JsonObject task = find("ssTasks", "taskId", c.param("task_id"));
            if (task == null || !str(task, "personid").equals(str(user, "personid"))) {
                return fail("任务不存在");
            }
            JsonObject paper = find("ssPapers", "id", str(task, "paperId"));
            JsonObject result = new JsonObject();
            result.addProperty("resultId", "result-" + UUID.randomUUID());
            result.addProperty("taskId", str(task, "taskId"));
            result.addProperty("paperId", str(paper, "id"));
            result.addProperty("personid", str(user, "personid"));
            result.addProperty("completed", 0);
            result.add("answers", new JsonObject());
            add("ssResults", result);
            JsonObject out = new JsonObject();
            out.addProperty("resultId", str(result, "resultId"));
            out.addProperty("time", paper.get("time").getAsLong() * 60);
            return done(out);
        });
        route("/examination/task", SingSoundRoutes::handIn);
        route("/examination/pager/unfinishedPaper", c -> records(c, false));
        route("/examination/pager/completedPaper", c -> records(c, true));
        route(WEB_APP, c -> page());
        route(WEB_APP + "/*", c -> page());
    }

    /** The filter's choices: 0 is "all"; areas, grades and types as the seeded papers have them; the user's state. */
    private static JsonObject conditions() {
        Map<String, String> areas = new LinkedHashMap<>();
        Map<String, String> grades = new LinkedHashMap<>();
        Map<String, String> types = new LinkedHashMap<>();
        for (JsonObject p : list("ssPapers")) {
            areas.put(str(p, "area"), str(p, "areaName"));
            grades.put(str(p, "grade"), str(p, "gradeName"));
            types.put(str(p, "type"), str(p, "typeName"));
        }
        Map<String, String> states = new LinkedHashMap<>();
        states.put("1", "未完成");
        states.put("2", "已完成");
        JsonObject out = new JsonObject();
        out.add("area", choices(areas));
        out.add("grade", choices(grades));
        out.add("type", choices(types));
        out.add("status", choices(states));
        return out;
    }

    private static JsonArray choices(Map<String, String> values) {
        JsonArray out = new JsonArray();
        out.add(choice("0", "全部"));
        for (Map.Entry<String, String> e : values.entrySet()) {
            out.add(choice(e.getKey(), e.getValue()));
        }
        return out;
    }

    private static JsonObject choice(String value, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("value", Integer.parseInt(value));
        o.addProperty("text", text);
        return o;
    }

    /** The papers that match area, grade, type (0: any) and state (1 not handed in, 2 handed in), a page at a time. */
    private static Object filter(PlatformServer.Call c) {
        JsonObject user = user(c);
        if (user == null) {
            return invalidToken();
        }
        String status = c.param("status", "0");
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject p : list("ssPapers")) {
            boolean completed = completedResult(user, str(p, "id")) != null;
            if (matches(c, p, "area") && matches(c, p, "grade") && matches(c, p, "type")
                    && (status.equals("0") || status.equals(completed ? "2" : "1"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(p, "id"));
                item.addProperty("aname", str(p, "aname"));
                item.addProperty("tag", str(p, "tag"));
                item.addProperty("free", p.get("free").getAsInt());
                item.addProperty("completed", completed ? "1" : "0");
                matching.add(item);
            }
        }
        int page = Math.max(1, Integer.parseInt(c.param("page", "1")));
        JsonArray paper = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matching.size(), page * PAGE_SIZE); i++) {
            paper.add(matching.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("paper", paper);
        out.addProperty("isVip", user.get("isVip").getAsInt());
        return done(out);
    }

    private static boolean matches(PlatformServer.Call c, JsonObject paper, String field) {
        String wanted = c.param(field, "0");
        return wanted.equals("0") || wanted.equals(str(paper, field));
    }

    /** A paper's detail and pages, raw; each view serves the papers of its own layout. */
    private static Object view(PlatformServer.Call c, boolean newLayout) {
        JsonObject paper = find("ssPapers", "id", c.param("pager_id"));
        if (user(c) == null) {
            return invalidToken();
        }
        if (paper == null || (Long.parseLong(str(paper, "id")) > NEW_LAYOUT_FROM) != newLayout) {
            return fail("试卷不存在");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("id", str(paper, "id"));
        detail.addProperty("name", str(paper, "aname"));
        detail.addProperty("time", paper.get("time").getAsInt());
        JsonObject data = new JsonObject();
        data.add("paper_detail", detail);
        data.add("paper_page_list", paper.get("pages").deepCopy());
        return done(data);
    }

    /** Answers handed in ("answer[id]" fields) are kept on the task's result; completed "1" hands the paper in and scores it. */
    private static Object handIn(PlatformServer.Call c) {
        JsonObject user = user(c);
        if (user == null) {
            return invalidToken();
        }
        JsonObject result = find("ssResults", "resultId", c.param("result_id"));
        if (result == null || !str(result, "personid").equals(str(user, "personid"))
                || !str(result, "taskId").equals(c.param("task_id", ""))) {
            return fail("作答记录不存在");
        }
        JsonObject answers = result.getAsJsonObject("answers");
        for (Map.Entry<String, String> e : c.params.entrySet()) {
            if (e.getKey().startsWith("answer[") && e.getKey().endsWith("]")) {
                answers.addProperty(e.getKey().substring(7, e.getKey().length() - 1), e.getValue());
            }
        }
        result.addProperty("time", c.param("time", ""));
        if ("1".equals(c.param("completed"))) {
            JsonObject paper = find("ssPapers", "id", str(result, "paperId"));
            List<JsonObject> questions = questions(paper);
            int right = 0;
            for (JsonObject q : questions) {
                if (!str(q, "answer").isEmpty() && str(q, "answer").equalsIgnoreCase(str(answers, str(q, "id")))) {
                    right++;
                }
            }
            double total = paper.get("totalScore").getAsDouble();
            result.addProperty("completed", 1);
            result.addProperty("score", questions.isEmpty() ? 0 : total * right / questions.size());
            result.addProperty("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "1000");
        out.addProperty("msg", "ok");
        out.addProperty("data", "saved");
        return out;
    }

    /** The user's results, handed in or not, newest first, with their papers' names and scores. */
    private static Object records(PlatformServer.Call c, boolean completed) {
        JsonObject user = user(c);
        if (user == null) {
            return invalidToken();
        }
        JsonArray out = new JsonArray();
        List<JsonObject> results = list("ssResults");
        for (int i = results.size() - 1; i >= 0; i--) {
            JsonObject r = results.get(i);
            if (!str(r, "personid").equals(str(user, "personid")) || (r.get("completed").getAsInt() == 1) != completed) {
                continue;
            }
            JsonObject paper = find("ssPapers", "id", str(r, "paperId"));
            JsonObject record = new JsonObject();
            record.addProperty("id", str(paper, "id"));
            record.addProperty("resultId", str(r, "resultId"));
            record.addProperty("astring", str(paper, "aname"));
            record.addProperty("totalScore", paper.get("totalScore").getAsDouble());
            if (completed) {
                double score = r.get("score").getAsDouble();
                record.addProperty("score", score == (long) score ? String.valueOf((long) score) : String.valueOf(score));
                record.addProperty("scoreStatus", 1);
                record.addProperty("exaEnddate", str(r, "endDate"));
            }
            out.add(record);
        }
        return done(out);
    }

    private static JsonObject completedResult(JsonObject user, String paperId) {
        for (JsonObject r : list("ssResults")) {
            if (str(r, "personid").equals(str(user, "personid")) && str(r, "paperId").equals(paperId)
                    && r.get("completed").getAsInt() == 1) {
                return r;
            }
        }
        return null;
    }

    /** The answerable items of a paper (stitle_type 3 and 7). */
    private static List<JsonObject> questions(JsonObject paper) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement page : paper.getAsJsonArray("pages")) {
            for (JsonElement item : page.getAsJsonArray()) {
                String type = str(item.getAsJsonObject(), "stitle_type");
                if (type.equals("3") || type.equals("7")) {
                    out.add(item.getAsJsonObject());
                }
            }
        }
        return out;
    }

    /** The user whose token the call carries ("access-token"), or null. */
    private static JsonObject user(PlatformServer.Call c) {
        String token = c.param("access-token");
        return token == null ? null : find("ssUsers", "token", token);
    }

    /** The practice web app: one page that shows the part its address names after "#". */
    private static String page() {
        return "<html><head><meta charset=\"utf-8\"><title>英语练习</title></head><body><h3 id=\"t\"></h3><script>"
                + "var names={'/practice':'练习库','/homework':'作业库','/dubbing':'趣配音','/exam/details':'试卷详情',"
                + "'/exam/newDetails':'试卷详情'};var p=location.hash.substring(1).split('?')[0];"
                + "document.getElementById('t').textContent=names[p]||'英语练习';</script></body></html>";
    }

    private static JsonObject done(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1000");
        o.addProperty("msg", "ok");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1001");
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject invalidToken() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "401");
        o.addProperty("msg", "token无效");
        return o;
    }
}
