// Stand-in for the platform's homework services (exam host: homework, guidance, online tests, answers, comments,
// send-back; course centre: textbooks and chapters; question bank; error notebook; to-do approvals; exam marking):
// what a teacher assigns is kept and listed to the students of its classes, what they hand in to the teacher.
// File uploads (cms-ft/uploadify) are the net disk part's (DiskRoutes).
package net.cylalix.stub.platform;

import static net.cylalix.stub.platform.PlatformServer.GSON;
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
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class WorkRoutes {
    static final String WORKS = "hw_works";
    static final String ANSWERS = "hw_answers";
    /** The question bank: a single choice (type 1), a multiple choice (2) and a gap to fill (3). */
    private static final String BANK = "["
            + q("q-1", 1, "3 + 4 = ?", "B", new String[]{"6", "7", "8"})
            + "," + q("q-2", 2, "下列哪些是偶数？", "A,C", new String[]{"2", "3", "4"})
            + "," + q("q-3", 3, "中国的首都是____。", "北京", new String[0]) + "]";
    private static final String[][] BOOK_LEVELS = {
            {"p-1", "小学"}, {"s-1", "数学"}, {"e-1", "人教版"}, {"v-1", "三年级上册"}, {"tb-1", "数学三年级上册（人教版）"}};

    private WorkRoutes() {
    }

    private static String q(String id, int type, String content, String answer, String[] options) {
        JsonArray opts = new JsonArray();
        for (int i = 0; i < options.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("orderABC", String.valueOf((char) ('A' + i)));
            o.addProperty("content", options[i]);
            o.addProperty("opt", options[i]);
            o.addProperty("optTag", String.valueOf((char) ('A' + i)));
            o.addProperty("isRight", answer.contains(String.valueOf((char) ('A' + i))) ? 1 : 0);
            opts.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("quesId", id);
        o.addProperty("type", type);
        o.addProperty("questypeId", String.valueOf(type));
        o.addProperty("content", content);
        o.addProperty("quesContent", content);
        o.addProperty("answer", answer);
        o.addProperty("answers", answer);
        o.addProperty("analysis", "见课本例题");
        o.addProperty("difficulty", "2");
        o.addProperty("degree", "2");
        o.add("optionList", opts);
        return o.toString();
    }

    public static void register() {
        // ---- assigning: homework and after-class practice, guidance, online tests
        route("/exam/homeWork/createHomeWork", c -> {
            JsonObject w = newWork(c, "2", c.param("hwContent"), "classes");
            w.addProperty("hwType", c.param("hwType", "t"));
            w.addProperty("planFinishTime", c.param("planFinishTime", ""));
            w.addProperty("isPublic", c.param("isPublic", "N"));
            w.addProperty("subject", c.param("subjectName", ""));
            w.add("fileResources", arr(c.json, "fileResource"));
            return ok("data", str(w, "hgid"));
        });
        route("/exam/guidance/createAndpush", c -> ok("data", str(newGuidance(c, true), "hgid")));
        route("/exam/guidance/addGuidance", c -> ok("data", str(newGuidance(c, false), "hgid")));
        route("/exam/guidance/publishGuidance", c -> {
            JsonObject g = find(WORKS, "hgid", c.param("guidanceId"));
            if (g == null) {
                return reply("000001", "辅导不存在");
            }
            g.add("classes", arr(c.json, "classList"));
            g.addProperty("pushed", true);
            g.addProperty("createTime", now());
            return ok();
        });
        route("/exam/guidance/myGuidance1", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : all(WORKS)) {
                if ("1".equals(str(g, "fromType")) && c.param("userId", "").equals(str(g, "ownerId"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("guidanceId", str(g, "hgid"));
                    o.addProperty("title", str(g, "content"));
                    o.addProperty("updateDate", str(g, "createTime"));
                    o.addProperty("resourceCount", arr(g, "resourceList").size());
                    list.add(o);
                }
            }
            return ok("data", page(list, 1, 1).toString());
        });
        route("/exam/exampublish/examPublish", c -> {
            JsonObject exam = newWork(c, "3", c.param("title"), "classList");
            exam.addProperty("subject", c.param("subjectName", ""));
            JsonArray questions = new JsonArray();
            for (JsonElement id : arr(c.json, "questionIdList")) {
                JsonObject question = bankQuestion(id.isJsonPrimitive() ? id.getAsString() : str(id.getAsJsonObject(), "id"));
                if (question != null) {
                    questions.add(question);
                }
            }
            exam.add("questionList", questions);
            return ok("data", str(exam, "hgid"));
        });
        route("/exam/homeWork/deleteHWById", c -> remove(c.param("hwId")));
        route("/exam/guidance/deletePublish", c -> remove(c.param("historyId")));
        route("/exam/exampublish/examPaperHistoryDel", c -> remove(c.param("paperId")));
        // A reminder to the listed students who have not handed the work in yet: kept per student.
        route("/exam/homeWork/pushHwMessage", c -> {
            for (JsonElement e : arr(c.json, "studentList")) {
                JsonObject r = add("hw_reminders", e.getAsJsonObject().deepCopy());
                r.addProperty("hwId", c.param("hwId", ""));
                r.addProperty("hwType", c.param("hwType", ""));
                r.addProperty("from", c.param("userId", ""));
            }
            return ok();
        });

        // ---- lists
        route("/exam/hwGuidance/hwGuidanceListNew", c -> {
            seed();
            String user = c.param("userId", "");
            boolean teacher = "1".equals(c.param("userType"));
            JsonArray list = new JsonArray();
            List<JsonObject> works = all(WORKS);
            // Newest first; the lazily seeded works may be stored after newer ones.
            works.sort((a, b) -> str(a, "createTime").compareTo(str(b, "createTime")));
            for (int i = works.size() - 1; i >= 0; i--) {
                JsonObject w = works.get(i);
                if (w.has("pushed") && !w.get("pushed").getAsBoolean()) {
                    continue;
                }
                boolean mine = teacher ? user.equals(str(w, "ownerId")) : studentsOf(w).contains(user);
                boolean done = answerOf(str(w, "hgid"), user) != null;
                if (mine && (!"1".equals(c.param("hasSubmit")) || !done)) {
                    list.add(item(w, teacher ? null : user));
                }
            }
            JsonObject pageInfo = c.json.has("pageInfo") ? c.json.getAsJsonObject("pageInfo") : new JsonObject();
            int size = pageInfo.has("pageSize") ? pageInfo.get("pageSize").getAsInt() : 10;
            int current = pageInfo.has("currPage") ? pageInfo.get("currPage").getAsInt() : 1;
            JsonArray paged = new JsonArray();
            for (int i = (current - 1) * size; i < Math.min(list.size(), current * size); i++) {
                paged.add(list.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalPage", Math.max(1, (list.size() + size - 1) / size));
            data.add("list", paged);
            return ok("data", data);
        });

        // ---- homework: detail, handing in, tracking, comments, praise, score, send back
        PlatformServer.Handler detail = c -> {
            seed();
            JsonObject w = find(WORKS, "hgid", c.param("hwId"));
            if (w == null) {
                return reply("000001", "作业不存在");
            }
            JsonObject info = new JsonObject();
            info.addProperty("hwId", str(w, "hgid"));
            info.addProperty("content", str(w, "content"));
            info.addProperty("hwType", str(w, "hwType"));
            info.addProperty("isPublic", str(w, "isPublic"));
            info.addProperty("ownerId", str(w, "ownerId"));
            info.addProperty("ownerName", str(w, "ownerName"));
            info.addProperty("createTime", str(w, "createTime"));
            info.addProperty("planFinishTime", str(w, "planFinishTime"));
            info.addProperty("serverTime", now());
            info.addProperty("hasSubmit", answerOf(str(w, "hgid"), c.param("userId")) != null ? 2 : 1);
            info.add("fileResources", arr(w, "fileResources"));
            info.add("hwClasses", classesOf(w, null));
            if (w.has("spokenEnglish")) {
                info.add("spokenEnglish", w.get("spokenEnglish"));
            }
            JsonArray students = new JsonArray();
            for (JsonObject a : answersOf(str(w, "hgid"))) {
                JsonObject s = new JsonObject();
                s.addProperty("cid", firstClass(w));
                s.addProperty("sid", str(a, "userId"));
                s.addProperty("hwId", str(w, "hgid"));
                s.addProperty("sName", str(a, "userName"));
                s.addProperty("isCommit", 2);
                s.addProperty("score", str(a, "score"));
                JsonObject answer = new JsonObject();
                answer.addProperty("aid", str(a, "id"));
                answer.addProperty("sid", str(a, "userId"));
                answer.addProperty("hwId", str(w, "hgid"));
                answer.addProperty("descriptions", str(a, "content"));
                answer.addProperty("answerTime", str(a, "time"));
                answer.addProperty("revisal", a.has("revisal") ? a.get("revisal").getAsInt() : 0);
                answer.addProperty("isPraised", arr(a, "praisedIds").contains(new JsonParser().parse(GSON.toJson(c.param("userId", "")))) ? 1 : 0);
                answer.addProperty("praisedNum", arr(a, "praisedNames").size());
                answer.add("praisedNames", arr(a, "praisedNames"));
                answer.add("fileResources", arr(a, "files"));
                answer.add("evaluations", arr(a, "comments"));
                JsonArray answers = new JsonArray();
                answers.add(answer);
                s.add("answers", answers);
                if (a.has("details")) {
                    JsonObject result = new JsonObject();
                    result.addProperty("id", str(a, "id"));
                    result.addProperty("score", Double.parseDouble(str(a, "score")));
                    result.addProperty("submitTime", str(a, "time"));
                    result.addProperty("consumeTime", a.get("consumeTime").getAsLong());
                    result.addProperty("isPraised", answer.get("isPraised").getAsInt());
                    result.addProperty("praisedNum", arr(a, "praisedNames").size());
                    result.add("praisedNames", arr(a, "praisedNames"));
                    JsonArray comments = arr(a, "comments");
                    if (comments.size() > 0) {
                        result.add("commentInfo", comments.get(comments.size() - 1));
                    }
                    s.add("studentResult", result);
                }
                students.add(s);
            }
            JsonObject data = new JsonObject();
            data.add("hwInfo", info);
            data.add("students", students);
            return ok("data", data);
        };
        route("/exam/homeWork/homeWorkDetailNew", detail);
        route("/exam/homeWork/commitBlendHomeWork", c -> {
            JsonObject w = find(WORKS, "hgid", c.param("hwId"));
            if (w == null) {
                return reply("000001", "作业不存在");
            }
            JsonObject a = answerOf(c.param("hwId"), c.param("userId"));
            boolean again = a != null;
            if (a == null) {
                a = add(ANSWERS, new JsonObject());
                a.addProperty("workId", c.param("hwId"));
                a.addProperty("userId", c.param("userId"));
                a.add("comments", new JsonArray());
            }
            a.addProperty("userName", c.param("userName", name(c.param("userId"))));
            a.addProperty("content", c.param("descriptions", ""));
            a.addProperty("time", now());
            JsonArray files = again ? arr(a, "files") : new JsonArray();
            files.addAll(arr(c.json, "fileResource"));
            a.add("files", files);
            if (again && a.has("revisal") && a.get("revisal").getAsInt() == 1) {
                a.addProperty("revisal", 2);
            }
            return ok("data", str(a, "id"));
        });
        route("/exam/homeWork/saveSpokenResult", c -> {
            JsonObject a = answerOf(c.param("hwId"), c.param("userId"));
            if (a == null) {
                a = add(ANSWERS, new JsonObject());
                a.addProperty("workId", c.param("hwId"));
                a.addProperty("userId", c.param("userId"));
                a.add("comments", new JsonArray());
            }
            JsonArray details = arr(c.json, "resultDetailList");
            double sum = 0;
            for (JsonElement e : details) {
                sum += e.getAsJsonObject().get("score").getAsDouble();
            }
            a.addProperty("userName", name(c.param("userId")));
            a.addProperty("time", now());
            a.addProperty("consumeTime", Long.parseLong(c.param("consumeTime", "0")));
            a.addProperty("score", String.valueOf(details.size() == 0 ? 0 : Math.round(sum / details.size())));
            a.add("details", details);
            return ok("data", str(a, "id"));
        });
        route("/exam/spoken/sample/*", c -> "ID3 sample " + c.tail);
        route("/exam/homeWork/v2/spokenHWDetail", c -> {
            if (c.param("resultId") == null) { // the spoken homework itself, as its detail and list open it
                return detail.handle(c);
            }
            JsonObject a = find(ANSWERS, "id", c.param("resultId"));
            return a == null ? reply("000001", "作答不存在") : ok("data", arr(a, "details"));
        });
        route("/exam/homeWork/commitHomeWorkT4", c -> {
            if (answerOf(c.param("hwId"), c.param("userId")) == null) {
                JsonObject a = add(ANSWERS, new JsonObject());
                a.addProperty("workId", c.param("hwId"));
                a.addProperty("userId", c.param("userId"));
                a.addProperty("userName", name(c.param("userId")));
                a.addProperty("time", now());
            }
            return ok();
        });
        route("/exam/homeWork/submitStudent", c -> {
            JsonObject w = find(WORKS, "hgid", c.param("hwId"));
            JsonObject data = new JsonObject();
            JsonArray noCommit = new JsonArray();
            JsonArray commit = new JsonArray();
            JsonArray update = new JsonArray();
            for (String s : w == null ? new ArrayList<String>() : studentsOf(w)) {
                JsonObject a = answerOf(str(w, "hgid"), s);
                JsonObject o = new JsonObject();
                o.addProperty("sid", s);
                o.addProperty("sName", name(s));
                (a == null ? noCommit : commit).add(o);
                if (a != null && a.has("revisal") && a.get("revisal").getAsInt() > 0) {
                    JsonObject u = o.deepCopy();
                    u.addProperty("updateStatus", a.get("revisal").getAsInt());
                    update.add(u);
                }
            }
            data.add("noCommit", noCommit);
            data.add("commit", commit);
            data.add("commitLate", new JsonArray());
            data.add("update", update);
            return ok("data", data);
        });
        route("/exam/homeWork/addEvaluation", c -> {
            JsonObject evaluation = c.json.has("evaluation") ? c.json.getAsJsonObject("evaluation") : new JsonObject();
            JsonObject a = find(ANSWERS, "id", str(evaluation, "aid"));
            if (a == null) {
                return reply("000001", "作答不存在");
            }
            JsonArray comments = arr(a, "comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("eid", c.param("evaluationId", UUID.randomUUID().toString()));
            comment.addProperty("aid", str(a, "id"));
            comment.addProperty("ownerId", str(evaluation, "ownerId"));
            comment.addProperty("ownerName", str(evaluation, "ownerName"));
            comment.addProperty("evaluationContent", str(evaluation, "evaluationContent"));
            comment.add("fileResource", arr(evaluation, "fileResource"));
            JsonArray kept = new JsonArray();
            for (JsonElement e : comments) {
                if (!str(e.getAsJsonObject(), "eid").equals(str(comment, "eid"))) {
                    kept.add(e);
                }
            }
            kept.add(comment);
            a.add("comments", kept);
            if (c.param("score") != null) {
                a.addProperty("score", c.param("score"));
            }
            return ok("data", str(comment, "eid"));
        });
        route("/exam/homeWork/deleteEvaluation", c -> removeComment("eid", c.param("evaluationId")));
        route("/exam/homeWork/praised", c -> praise(c.param("aid"), c.param("userId"), c.param("userName"), true));
        route("/exam/homeWork/deletePraised", c -> praise(c.param("aid"), c.param("userId"), null, false));
        route("/exam/homeWork/hwScore", c -> {
            JsonObject a = find(ANSWERS, "id", c.param("aid"));
            if (a != null) {
                a.addProperty("score", c.param("score"));
            }
            return a == null ? reply("000001", "作答不存在") : ok();
        });
        route("/exam/homeWork/sendBackHomeWork", c -> {
            JsonObject a = answerOf(c.param("hwId"), c.param("userId"));
            if (a == null) {
                return reply("000001", "作答不存在");
            }
            a.addProperty("revisal", Integer.parseInt(c.param("status", "1")));
            return ok();
        });
        // The work message to the student (sent back, graded, praised): kept in his message list; "status" 200 is sent.
        route("/edu_messenger/studentwork/sendwork", c -> {
            JsonObject msg = new JsonParser().parse(c.param("msg", "{}")).getAsJsonObject();
            MessageRoutes.userMessage(c.param("toid", ""), "studentwork", str(msg, "workid"),
                    msg.has("catagoryid") ? msg.get("catagoryid").getAsInt() : 0, 0, "msg", msg);
            JsonObject o = ok();
            o.addProperty("status", "200");
            return o;
        });
        route("/exam/homeWork/deleteAnswers", c -> {
            JsonObject a = answerOf(c.param("hwId"), c.param("sid"));
            if (a != null) {
                store(ANSWERS).remove(a);
            }
            return ok();
        });
        route("/exam/hwGuidance/paint", c -> ok());
        route("/exam/hwGuidance/deletePaint", c -> ok());

        // ---- guidance: detail, answers, comments, praise
        route("/exam/guidance/guidancePushDetail", c -> {
            JsonObject g = find(WORKS, "hgid", c.param("historyId"));
            if (g == null) {
                return reply("000001", "辅导不存在");
            }
            List<String> students = studentsOf(g);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(g, "hgid"));
            data.addProperty("subject", str(g, "subject"));
            data.addProperty("teacherName", str(g, "ownerName"));
            data.addProperty("chapterName", str(g, "chapterName"));
            data.addProperty("content", str(g, "body"));
            data.addProperty("answerType", str(g, "answerType"));
            data.addProperty("needAnswer", str(g, "needAnswer"));
            data.addProperty("pushDate", str(g, "createTime"));
            data.addProperty("studentNum", students.size());
            JsonArray resources = arr(g, "resourceList");
            for (JsonElement r : resources) {
                // A resource is listed by its original name, with its download address (fileUrl1).
                JsonObject o = r.getAsJsonObject();
                o.addProperty("resourceOldName", str(o, "resourceName"));
                o.addProperty("fileUrl1", DiskRoutes.download(str(o, "resourceId")));
            }
            data.add("resourceList", resources);
            data.add("questionList", arr(g, "questionList"));
            JsonArray joinList = new JsonArray();
            JsonArray studentList = new JsonArray();
            JsonArray userAnswers = new JsonArray();
            JsonArray members = new JsonArray();
            for (String s : students) {
                JsonObject st = new JsonObject();
                st.addProperty("studentId", s);
                st.addProperty("userName", name(s));
                studentList.add(st);
                JsonObject a = answerOf(str(g, "hgid"), s);
                if (a == null) {
                    continue;
                }
                joinList.add(s);
                JsonObject ua = new JsonObject();
                ua.addProperty("userId", s);
                JsonArray answerList = new JsonArray();
                answerList.add(guidanceAnswer(a, c.param("userId", "")));
                ua.add("answerList", answerList);
                userAnswers.add(ua);
                JsonObject m = new JsonObject();
                m.addProperty("id", str(a, "id"));
                m.addProperty("userId", s);
                m.addProperty("userName", name(s));
                m.addProperty("finishTime", str(a, "time"));
                m.addProperty("rightNum", a.has("rightNum") ? a.get("rightNum").getAsInt() : 0);
                m.addProperty("wrongNum", arr(g, "questionList").size() - (a.has("rightNum") ? a.get("rightNum").getAsInt() : 0));
                m.addProperty("status", 1);
                m.addProperty("score", a.has("rightNum") && arr(g, "questionList").size() > 0
                        ? 100.0 * a.get("rightNum").getAsInt() / arr(g, "questionList").size() : 0);
                members.add(m);
            }
            data.addProperty("partInNum", joinList.size());
            data.add("joinList", joinList);
            data.add("studentList", studentList);
            data.add("userAnswerList", userAnswers);
            data.add("questionMemberList", members);
            JsonObject own = answerOf(str(g, "hgid"), c.param("userId"));
            JsonObject member = new JsonObject();
            member.addProperty("rightNum", own != null && own.has("rightNum") ? own.get("rightNum").getAsInt() : 0);
            data.add("member", member);
            return ok("data", data);
        });
        route("/exam/guidance/addAnswer", c -> {
            JsonObject g = find(WORKS, "hgid", c.param("guidanceId"));
            if (g == null) {
                return reply("000001", "辅导不存在");
            }
            JsonObject a = answerOf(str(g, "hgid"), c.param("userId"));
            if (a == null) {
                a = add(ANSWERS, new JsonObject());
                a.addProperty("workId", str(g, "hgid"));
                a.addProperty("userId", c.param("userId"));
                a.add("comments", new JsonArray());
            }
            a.addProperty("userName", c.param("userName", name(c.param("userId"))));
            a.addProperty("content", c.param("answerContent", ""));
            a.addProperty("time", now());
            JsonArray files = arr(a, "files");
            files.addAll(arr(c.json, "fileList"));
            a.add("files", files);
            if (c.json.has("questionAnswers")) {
                int right = 0;
                for (JsonElement e : c.json.getAsJsonArray("questionAnswers")) {
                    JsonObject qa = e.getAsJsonObject();
                    JsonObject question = bankQuestion(str(qa, "questionId"));
                    right += question != null && correct(question, str(qa, "answers")) ? 1 : 0;
                }
                a.addProperty("rightNum", right);
                a.add("questionAnswers", c.json.get("questionAnswers"));
            }
            return ok("data", str(a, "id"));
        });
        route("/exam/guidance/deleteAnswer", c -> {
            JsonObject a = answerOf(c.param("guidanceId"), c.param("userId"));
            if (a != null) {
                store(ANSWERS).remove(a);
            }
            return ok();
        });
        route("/exam/guidance/addCommment", c -> {
            JsonObject a = find(ANSWERS, "id", c.param("answerId"));
            if (a == null) {
                return reply("000001", "作答不存在");
            }
            if (c.param("score") != null) {
                a.addProperty("score", c.param("score"));
            }
            if ("1".equals(c.param("scoreOnly"))) {
                return ok();
            }
            JsonArray kept = new JsonArray();
            String id = c.param("commentId", UUID.randomUUID().toString());
            for (JsonElement e : arr(a, "comments")) {
                if (!id.equals(str(e.getAsJsonObject(), "id"))) {
                    kept.add(e);
                }
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("answerid", str(a, "id"));
            comment.addProperty("userid", c.param("userId"));
            comment.addProperty("username", c.param("userName"));
            comment.addProperty("commentcontent", c.param("commentContent", ""));
            comment.add("voiceFiles", arr(c.json, "fileList"));
            kept.add(comment);
            a.add("comments", kept);
            return ok("data", id);
        });
        route("/exam/guidance/batchCommment", c -> {
            for (JsonElement id : arr(c.json, "answerIdList")) {
                JsonObject a = find(ANSWERS, "id", id.getAsString());
                if (a != null) {
                    a.addProperty("score", c.param("score"));
                }
            }
            return ok();
        });
        route("/exam/guidance/v2/deleteCommment", c -> removeComment("id", c.param("commentId")));
        route("/exam/guidance/praise", c -> praise(c.param("answerId"), c.param("userId"), c.param("userName"), true));
        route("/exam/guidance/cancelPraise", c -> praise(c.param("answerId"), c.param("userId"), null, false));
        route("/exam/guidance/commit", c -> ok());

        // ---- online tests
        route("/exam/examstu/exerciseInit", c -> {
            JsonObject exam = find(WORKS, "hgid", c.param("paperId"));
            return exam == null ? reply("000001", "测验不存在") : ok("data", examBean(exam, c.param("userId")));
        });
        route("/exam/exampublish/analyzeView", c -> {
            JsonObject exam = find(WORKS, "hgid", c.param("paperId"));
            return exam == null ? reply("000001", "测验不存在") : ok("data", examBean(exam, null));
        });
        route("/exam/examstu/exerciseSave", c -> {
            JsonObject exam = find(WORKS, "hgid", c.param("paperId"));
            if (exam == null) {
                return reply("000001", "测验不存在");
            }
            JsonArray ids = arr(c.json, "paperQuesIdList");
            JsonArray answers = arr(c.json, "paperQuesAnswerList");
            JsonObject a = answerOf(str(exam, "hgid"), c.param("studentId"));
            if (a == null) {
                a = add(ANSWERS, new JsonObject());
                a.addProperty("workId", str(exam, "hgid"));
                a.addProperty("userId", c.param("studentId"));
                a.addProperty("userName", name(c.param("studentId")));
            }
            JsonObject given = new JsonObject();
            int right = 0;
            for (int i = 0; i < ids.size() && i < answers.size(); i++) {
                String answer = answers.get(i).isJsonPrimitive() ? answers.get(i).getAsString() : answers.get(i).toString();
                given.addProperty(ids.get(i).getAsString(), answer);
                JsonObject question = bankQuestion(ids.get(i).getAsString());
                right += question != null && correct(question, answer) ? 1 : 0;
            }
            a.add("given", given);
            a.addProperty("rightNum", right);
            a.addProperty("consumeTime", Long.parseLong(c.param("consumeTime", "0")));
            a.addProperty("time", now());
            int total = arr(exam, "questionList").size();
            a.addProperty("score", total == 0 ? "0" : String.valueOf(100 * right / total));
            JsonObject result = new JsonObject();
            result.addProperty("rightNum", right);
            return ok("data", result);
        });
        route("/exam/hwGuidance/listHwGuidanceByIds", c -> {
            JsonArray data = new JsonArray();
            for (String id : c.param("ids", "").split(",")) {
                JsonObject o = new JsonObject();
                o.addProperty("hwId", id);
                o.addProperty("hasSubmit", answerOf(id, c.param("userId")) != null ? 2 : 1);
                data.add(o);
            }
            return ok("data", data);
        });

        // ---- question bank
        route("/exam/exam/myQuesList", c -> ok("data", page(bank(), 1, 1)));
        route("/exam/exam/shareQuesList", c -> ok("data", page(bank(), 1, 1)));
        route("/cms-gateway/question/pageQuery", c -> {
            JsonObject data = new JsonObject();
            data.add("list", bank());
            data.addProperty("pageNum", 1);
            data.addProperty("pages", 1);
            return ok("data", data.toString());
        });
        route("/cms-gateway/exampoint/getExampointByChapterId", c -> ok("data", "[]"));
        route("/exam/exam/getQuestionById", c -> ok("data", String.valueOf(bankQuestion(c.param("questionId")))));
        route("/cms-gateway/question/getQuestionDetailById", c -> ok("data", String.valueOf(bankQuestion(c.param("quesId", c.param("questionId"))))));
        route("/exam/exam/questionFav", c -> ok());
        route("/exam/exam/excellentQuesFav", c -> ok());

        // ---- textbooks and chapters of the course centre
        for (int level = 0; level < BOOK_LEVELS.length; level++) {
            final String[] item = BOOK_LEVELS[level];
            String path = new String[]{"queryPeriods", "querySubjects", "queryEditions", "queryVolumes", "queryTextbooks"}[level];
            route("/coursecenter_api/resource/" + path, c -> {
                JsonObject o = new JsonObject();
                o.addProperty("id", item[0]);
                o.addProperty("name", item[1]);
                JsonArray data = new JsonArray();
                data.add(o);
                return ok("data", data);
            });
        }
        route("/coursecenter_api/userTextBook/saveUserTextBook", c -> {
            JsonObject book = find("hw_books", "textbookId", c.param("textbookId"));
            if (book == null || !c.param("userId", "").equals(str(book, "userId"))) {
                book = add("hw_books", new JsonObject());
                for (String k : Arrays.asList("userId", "textbookId", "textbookName", "periodId", "subjectId", "subjectName")) {
                    book.addProperty(k, c.param(k, ""));
                }
                book.addProperty("isOwner", "1");
            }
            return ok("data", book);
        });
        route("/coursecenter_api/userTextBook/listUserTextBook", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject b : all("hw_books")) {
                if (c.param("userId", "").equals(str(b, "userId"))) {
                    data.add(b);
                }
            }
            return ok("data", data);
        });
        route("/coursecenter_api/userTextBook/delUserTextBook", c -> {
            JsonObject b = find("hw_books", "id", c.param("id"));
            if (b != null) {
                store("hw_books").remove(b);
            }
            return ok();
        });
        route("/coursecenter_api/resource/queryChapters", c -> {
            JsonArray list = new JsonArray();
            String[][] chapters = {{"ch-1", "0", "第一单元 时、分、秒", "0"}, {"ch-1-1", "ch-1", "秒的认识", "1"}, {"ch-2", "0", "第二单元 万以内的加法和减法", "1"}};
            for (String[] ch : chapters) {
                JsonObject o = new JsonObject();
                o.addProperty("chapterId", ch[0]);
                o.addProperty("chapterPid", ch[1]);
                o.addProperty("chapterTitle", ch[2]);
                o.addProperty("isLeaf", ch[3]);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok("data", data);
        });

        // ---- error notebook: the wrong questions of the student's tests, by subject
        route("/hxx_interface/router", c -> {
            if (!"errornote.getsubject".equals(c.param("method"))) {
                return null;
            }
            JsonArray data = new JsonArray();
            for (JsonObject a : all(ANSWERS)) {
                JsonObject exam = find(WORKS, "hgid", str(a, "workId"));
                if (exam == null || !"3".equals(str(exam, "fromType")) || !str(a, "userId").equals(c.param("usercode"))) {
                    continue;
                }
                int wrong = arr(exam, "questionList").size() - a.get("rightNum").getAsInt();
                JsonObject subject = null;
                for (JsonElement e : data) {
                    subject = str(e.getAsJsonObject(), "subject_name").equals(str(exam, "subject")) ? e.getAsJsonObject() : subject;
                }
                if (subject == null) {
                    subject = new JsonObject();
                    subject.addProperty("subject_code", str(exam, "subject"));
                    subject.addProperty("subject_name", str(exam, "subject"));
                    subject.addProperty("error_count", 0);
                    data.add(subject);
                }
                subject.addProperty("error_count", subject.get("error_count").getAsInt() + wrong);
            }
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        });

        // ---- to-do approvals
        route("/eduopen/backlog/list", c -> {
            seed();
            JsonArray list = new JsonArray();
            for (JsonObject b : all("hw_backlogs")) {
                if (!b.has("done") && c.param("toPersonId", "").equals(str(b, "toPersonId"))) {
                    list.add(b);
                }
            }
            JsonObject o = ok("backlogList", list);
            o.addProperty("backCount", list.size());
            return o;
        });
        route("/eduopen/backlog/done", c -> {
            JsonObject b = find("hw_backlogs", "backlogId", c.param("backlogId"));
            if (b == null) {
                return reply("000001", "待办不存在");
            }
            b.addProperty("done", c.param("actionId", ""));
            return ok();
        });

        // ---- exam marking (opened from the marking H5 page)
        route("/queryInterToken", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("retCode", "000000");
            o.addProperty("result", "mark-token-" + c.param("personId", "user"));
            return o;
        });
        for (String p : Arrays.asList("getByPerson", "getByAnswerSheetItemId", "getByAnswerSheetItemIdWeb")) {
            route("/normal-marking-service/scoringMark/" + p, c -> marking(markingPaper(c.param("examId"))));
        }
        for (String p : Arrays.asList("getHistoryByAnswerSheetItemIdWeb", "getHistoryByPeople", "getHistoryByAnswerSheetItemId")) {
            route("/normal-marking-service/scoringMark/" + p, c -> {
                JsonArray list = new JsonArray();
                for (JsonObject m : all("hw_marks")) {
                    list.add(m);
                }
                return marking(list);
            });
        }
        // A mark's text labels (type 9), as batchAddAnotations keeps them.
        route("/normal-marking-service/scoringMark/getScoringMarkProperties", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject label : all("hw_labels")) {
                if ("9".equals(c.param("type")) && str(label, "markId").equals(c.param("markId"))) {
                    list.add(label);
                }
            }
            return marking(list);
        });
        route("/normal-marking-service/scoringMark/batchAddAnotations", c -> {
            for (JsonElement label : arr(c.json, "data")) {
                add("hw_labels", label.getAsJsonObject());
            }
            return marking(null);
        });
        for (String p : Arrays.asList("addGraffiti", "deleteGraffiti")) {
            route("/normal-marking-service/scoringMark/" + p, c -> marking(null));
        }
        for (String p : Arrays.asList("submit", "reSubmit")) {
            route("/normal-marking-service/scoringMark/" + p, c -> {
                // A re-mark (reSubmit from the marking history) changes the mark it names.
                JsonObject paper = find("hw_marks", "markId", c.param("markId"));
                if (paper == null) {
                    paper = add("hw_marks", markingPaper(c.param("examId")));
                    paper.addProperty("markId", c.param("markId", str(paper, "markId")));
                }
                paper.addProperty("score", c.param("score", ""));
                paper.addProperty("markedCount", all("hw_marks").size());
                return marking(null);
            });
        }
    }

    /**
     * After each reset: a parent's leave request waiting for the class teacher t1001's approval, and a spoken English
     * homework (set on the web platform) for class-101.
     */
    private static synchronized void seed() {
        if (store("hw_seeded").isEmpty()) {
            store("hw_seeded").add(new JsonObject());
            add(WORKS, new JsonParser().parse("{\"hgid\":\"spoken-1\",\"fromType\":\"2\",\"hwType\":\"t6\",\"content\":\"朗读单词和句子\","
                    + "\"ownerId\":\"t1001\",\"ownerName\":\"王老师\",\"subject\":\"英语\",\"isPublic\":\"Y\",\"createTime\":\"2026-12-01 08:00:00\","
                    + "\"planFinishTime\":\"2026-12-31 18:00:00\",\"classes\":[{\"classId\":\"class-101\"}],\"spokenEnglish\":{\"id\":\"se-1\","
                    + "\"wordList\":[{\"id\":\"w-1\",\"word\":\"apple\",\"sense1\":\"苹果\",\"sound_eng_female\":\"\",\"sound_eng_url\":\"" + sample("w-1") + "\"}],"
                    + "\"sentenceList\":[{\"id\":\"st-1\",\"text\":\"How are you?\",\"sense\":\"你好吗？\",\"sound_eng_url\":\"" + sample("st-1") + "\"}]}}")
                    .getAsJsonObject());
            add("hw_backlogs", new JsonParser().parse("{\"backlogId\":\"bl-1\",\"businessId\":\"leave-1\",\"toPersonId\":\"t1001\","
                    + "\"loginplatformcode\":\"330000\",\"platformcode\":\"330100\",\"backlog\":{\"title\":\"张小明的请假申请\","
                    + "\"createtime\":\"2026-12-01 08:00\",\"actionType\":\"shortcut\",\"actionId\":\"agree\",\"detailUrl\":\"\","
                    + "\"fromPerson\":{\"isSchool\":\"0\",\"orgaId\":\"org-1001\",\"personId\":\"p1001\"},"
                    + "\"content\":[{\"key\":\"请假时间\",\"value\":\"12月2日\"},{\"key\":\"事由\",\"value\":\"发烧\"}],"
                    + "\"actions\":[{\"actionId\":\"agree\",\"showname\":\"同意\",\"icon\":\"\"},{\"actionId\":\"refuse\",\"showname\":\"拒绝\",\"icon\":\"\"}]}}")
                    .getAsJsonObject());
        }
    }

    /** Where the stand-in serves the recorded sample of a word or sentence. */
    private static String sample(String id) {
        return PlatformServer.baseUrl() + "/exam/spoken/sample/" + id + ".mp3";
    }

    // ---- store helpers

    private static List<JsonObject> all(String collection) {
        List<JsonObject> list = store(collection);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            e = new JsonParser().parse(e.getAsString());
        }
        return e != null && e.isJsonArray() ? e.getAsJsonArray().deepCopy() : new JsonArray();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String name(String personId) {
        JsonObject account = find("accounts", "personid", personId);
        return account == null ? "" : str(account, "name");
    }

    private static JsonObject newWork(PlatformServer.Call c, String fromType, String content, String classesKey) {
        JsonObject w = new JsonObject();
        w.addProperty("hgid", UUID.randomUUID().toString());
        w.addProperty("fromType", fromType);
        w.addProperty("content", content == null ? "" : content);
        w.addProperty("ownerId", c.param("userId"));
        w.addProperty("ownerName", c.param("userName", name(c.param("userId"))));
        w.addProperty("chapterName", c.param("chapterName", ""));
        w.addProperty("createTime", now());
        w.add("classes", arr(c.json, classesKey));
        return add(WORKS, w);
    }

    private static JsonObject newGuidance(PlatformServer.Call c, boolean push) {
        JsonObject g = newWork(c, "1", c.param("title"), "classList");
        g.addProperty("pushed", push);
        g.addProperty("body", c.param("content", ""));
        g.addProperty("subject", c.param("subjectName", ""));
        g.addProperty("needAnswer", c.param("needAnswer", "1"));
        g.addProperty("answerType", c.param("answerType", ""));
        g.add("resourceList", arr(c.json, "resourceList"));
        return g;
    }

    private static JsonObject remove(String id) {
        JsonObject w = find(WORKS, "hgid", id);
        if (w != null) {
            store(WORKS).remove(w);
        }
        return ok();
    }

    /** The class ids a work went to ("classId" of homework classes, "id" of test classes). */
    private static List<String> classIds(JsonObject w) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : arr(w, "classes")) {
            JsonObject o = e.getAsJsonObject();
            ids.add(o.has("classId") ? str(o, "classId") : str(o, "id"));
        }
        return ids;
    }

    private static String firstClass(JsonObject w) {
        List<String> ids = classIds(w);
        return ids.isEmpty() ? "" : ids.get(0);
    }

    /** The students (user type 0) of the work's classes. */
    static List<String> studentsOf(JsonObject w) {
        List<String> students = new ArrayList<>();
        for (String classId : classIds(w)) {
            JsonObject cls = find("classes", "classId", classId);
            for (JsonElement m : arr(cls, "members")) {
                JsonObject account = find("accounts", "personid", m.getAsString());
                if (account != null && "0".equals(str(account, "usertype")) && !students.contains(m.getAsString())) {
                    students.add(m.getAsString());
                }
            }
        }
        return students;
    }

    static JsonObject answerOf(String workId, String userId) {
        for (JsonObject a : all(ANSWERS)) {
            if (str(a, "workId").equals(workId) && str(a, "userId").equals(userId)) {
                return a;
            }
        }
        return null;
    }

    private static List<JsonObject> answersOf(String workId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : all(ANSWERS)) {
            if (str(a, "workId").equals(workId)) {
                list.add(a);
            }
        }
        return list;
    }

    /** A work as a list row; user: the student it is listed to (his hand-in state), null for the teacher. */
    private static JsonObject item(JsonObject w, String user) {
        JsonObject o = new JsonObject();
        for (String k : Arrays.asList("hgid", "fromType", "hwType", "content", "ownerId", "ownerName", "createTime",
                "planFinishTime", "subject", "isPublic", "needAnswer")) {
            o.addProperty(k, str(w, k));
        }
        o.addProperty("gid", str(w, "hgid"));
        o.addProperty("serverTime", now());
        o.addProperty("questionNum", arr(w, "questionList").size());
        JsonObject a = user == null ? null : answerOf(str(w, "hgid"), user);
        o.addProperty("hasSubmit", a != null ? 2 : 1);
        o.addProperty("rightNum", a != null && a.has("rightNum") ? a.get("rightNum").getAsInt() : 0);
        o.addProperty("updateStatus", a != null && a.has("revisal") ? a.get("revisal").getAsString() : "0");
        JsonArray classes = classesOf(w, user);
        o.add("hwClasses", classes);
        if (classes.size() > 0) {
            JsonObject first = classes.get(0).getAsJsonObject();
            o.addProperty("cid", str(first, "cid"));
            o.addProperty("cName", str(first, "cName"));
            o.addProperty("compeletNum", first.get("compeletNum").getAsInt());
            o.addProperty("totalNum", first.get("totalNum").getAsInt());
        }
        return o;
    }

    private static JsonArray classesOf(JsonObject w, String user) {
        JsonArray list = new JsonArray();
        for (String classId : classIds(w)) {
            JsonObject cls = find("classes", "classId", classId);
            JsonObject one = new JsonObject();
            one.add("classes", new JsonArray());
            one.getAsJsonArray("classes").add(new JsonParser().parse("{\"classId\":\"" + classId + "\"}"));
            List<String> students = studentsOf(one);
            int done = 0;
            for (String s : students) {
                done += answerOf(str(w, "hgid"), s) != null ? 1 : 0;
            }
            JsonObject o = new JsonObject();
            o.addProperty("cid", classId);
            o.addProperty("cName", str(cls, "className"));
            o.addProperty("phid", str(w, "hgid"));
            o.addProperty("compeletNum", String.valueOf(done));
            o.addProperty("totalNum", String.valueOf(students.size()));
            list.add(o);
        }
        return list;
    }

    private static JsonObject praise(String answerId, String userId, String userName, boolean on) {
        JsonObject a = find(ANSWERS, "id", answerId);
        if (a == null) {
            return reply("000001", "作答不存在");
        }
        JsonArray ids = arr(a, "praisedIds");
        JsonArray names = arr(a, "praisedNames");
        JsonElement id = new JsonParser().parse(GSON.toJson(userId));
        int at = -1;
        for (int i = 0; i < ids.size(); i++) {
            at = ids.get(i).equals(id) ? i : at;
        }
        if (on && at < 0) {
            ids.add(id);
            names.add(userName == null ? name(userId) : userName);
        } else if (!on && at >= 0) {
            ids.remove(at);
            names.remove(at);
        }
        a.add("praisedIds", ids);
        a.add("praisedNames", names);
        return ok();
    }

    private static JsonObject removeComment(String key, String id) {
        for (JsonObject a : all(ANSWERS)) {
            JsonArray kept = new JsonArray();
            for (JsonElement e : arr(a, "comments")) {
                if (!str(e.getAsJsonObject(), key).equals(id)) {
                    kept.add(e);
                }
            }
            a.add("comments", kept);
        }
        return ok();
    }

    /** A guidance answer as the detail lists it; viewer: whose praise state is given. */
    private static JsonObject guidanceAnswer(JsonObject a, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(a, "id"));
        o.addProperty("userId", str(a, "userId"));
        o.addProperty("userName", str(a, "userName"));
        o.addProperty("answerContent", str(a, "content"));
        o.addProperty("answerTime", str(a, "time"));
        o.addProperty("score", str(a, "score"));
        o.addProperty("isPraise", arr(a, "praisedIds").contains(new JsonParser().parse(GSON.toJson(viewer))) ? "1" : "0");
        o.add("fileList", arr(a, "files"));
        o.add("commentList", arr(a, "comments"));
        JsonArray praises = new JsonArray();
        for (JsonElement n : arr(a, "praisedNames")) {
            JsonObject p = new JsonObject();
            p.add("userName", n);
            praises.add(p);
        }
        o.add("praiseList", praises);
        return o;
    }

    private static JsonArray bank() {
        return new JsonParser().parse(BANK).getAsJsonArray();
    }

    private static JsonObject bankQuestion(String id) {
        for (JsonElement e : bank()) {
            if (str(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Choices come as option indexes ("0,2" = A and C); gaps as their text ("a@@b"). */
    static boolean correct(JsonObject question, String given) {
        String answer = str(question, "answer");
        if (question.get("type").getAsInt() == 3) {
            return answer.replace(",", "@@").equals(given == null ? "" : given.trim());
        }
        StringBuilder letters = new StringBuilder();
        for (String index : (given == null ? "" : given).split(",")) {
            if (!index.trim().isEmpty()) {
                letters.append(letters.length() == 0 ? "" : ",").append((char) ('A' + Integer.parseInt(index.trim())));
            }
        }
        return answer.equals(letters.toString());
    }

    private static JsonObject page(JsonArray list, int current, int total) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("currPage", current);
        pageInfo.addProperty("totalPage", total);
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("pageInfo", pageInfo);
        return data;
    }

    /** A test as ExamBean reads it; student: whose answers go into each question's result, null for the class's figures. */
    private static JsonObject examBean(JsonObject exam, String student) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(exam, "hgid"));
        o.addProperty("title", str(exam, "content"));
        o.addProperty("classId", firstClass(exam));
        o.addProperty("subjectName", str(exam, "subject"));
        o.addProperty("chapterName", str(exam, "chapterName"));
        o.addProperty("createTime", str(exam, "createTime"));
        o.addProperty("createrName", str(exam, "ownerName"));
        List<String> students = studentsOf(exam);
        List<JsonObject> answers = answersOf(str(exam, "hgid"));
        o.addProperty("studentNum", students.size());
        o.addProperty("partInNum", answers.size());
        JsonArray questions = arr(exam, "questionList");
        o.addProperty("questionNum", questions.size());
        JsonObject own = student == null ? null : answerOf(str(exam, "hgid"), student);
        for (JsonElement e : questions) {
            JsonObject q = e.getAsJsonObject();
            q.addProperty("paperId", str(exam, "hgid"));
            int right = 0;
            for (JsonObject a : answers) {
                JsonObject given = a.has("given") ? a.getAsJsonObject("given") : new JsonObject();
                right += correct(q, str(given, str(q, "id"))) ? 1 : 0;
            }
            q.addProperty("avgCorrectRate", answers.isEmpty() ? 0 : (double) right / answers.size());
            if (own != null && own.has("given")) {
                JsonObject result = new JsonObject();
                String given = str(own.getAsJsonObject("given"), str(q, "id"));
                result.addProperty("userAnswer", given);
                result.addProperty("status", correct(q, given) ? 1 : 0);
                q.add("result", result);
            }
        }
        o.add("questionList", questions);
        JsonArray members = new JsonArray();
        for (JsonObject a : answers) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", str(a, "userId"));
            m.addProperty("userName", str(a, "userName"));
            m.addProperty("status", 1);
            m.addProperty("score", Integer.parseInt(str(a, "score").isEmpty() ? "0" : str(a, "score")));
            members.add(m);
        }
        for (String s : students) { // status 0: not started
            if (answerOf(str(exam, "hgid"), s) == null) {
                JsonObject m = new JsonObject();
                m.addProperty("userId", s);
                m.addProperty("userName", name(s));
                m.addProperty("status", 0);
                members.add(m);
            }
        }
        o.add("memberList", members);
        return o;
    }

    /** The paper of exam examId waiting to be marked: the first not-yet-marked answer of the seeded marking task. */
    private static JsonObject markingPaper(String examId) {
        JsonObject paper = new JsonObject();
        paper.addProperty("examId", examId == null ? "mark-exam-1" : examId);
        paper.addProperty("answerSheetItemId", "item-1");
        paper.addProperty("markId", "mark-" + (all("hw_marks").size() + 1));
        paper.addProperty("fetchMarkerId", "marker-t1001");
        paper.addProperty("studentName", "张小明");
        paper.addProperty("scores", ""); // per-point scores given so far: none
        paper.addProperty("markWay", 1);
        paper.addProperty("markedCount", all("hw_marks").size());
        paper.addProperty("totalMarkCount", 2);
        paper.add("answerSheetItem", new JsonParser().parse("{\"name\":\"1\"}"));
        paper.add("examineeSheetSlices", new JsonParser().parse("[{\"seq\":1,\"imgAddress\":\"\",\"imgUrl\":\"\",\"submitContent\":\"答：7\"}]"));
        paper.add("scorePointList", new JsonParser().parse("[{\"name\":\"1\",\"score\":5}]"));
        return paper;
    }

    private static JsonObject marking(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("retCode", "000000");
        o.addProperty("msg", "成功");
        if (result != null) {
            o.add("result", result);
        }
        return o;
    }
}
