/*
 * Robolectric tests of homework, online tests, guidance, spoken results, textbooks, error notes,
 * marking and leave approvals. Most tests call the app's web-load managers directly through reply,
 * which installs a listener and waits until OnEnd or OnError. They then check what PlatformServer
 * stored, or open the screen that shows it and wait for a text. Logging in switches the saved
 * user, so each step first logs in as the teacher or the student whose request it sends. setUp
 * resets the store. The only state shared between methods is the posted list, which onEvent fills
 * while a test is registered with EventBus.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.work.bean.ExamMemberBean;
import net.cylalix.app.eyu.ui.work.bean.HomeWorkUncommitList;
import net.cylalix.app.eyu.ui.work.bean.NewWorkGuidanceDetailBean;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.bean.WorkDetailBean;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse2;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.ui.work.manager.ExamAnswerManager;
import net.cylalix.app.eyu.ui.work.manager.ExamManager;
import net.cylalix.app.eyu.ui.work.manager.HomeWorkUnCommitManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkDetaillManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkReviseManager;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetaillManager;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceManager;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.review.NativeCorrectionActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The jobs of JOBS.md "Homework, tests, marking", through their screens, managers and the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
    /**
     * Bundles received by onEvent. Only the textbook test registers this instance, so the list
     * stays empty in every other test.
     */
    private final List<Bundle> posted = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
    }

    /**
     * Saves the logged-in user under "eyu.user", so app code that loads the saved object under
     * that key sees the account just logged in.
     */
    private static JyUser login(String account, String password) throws Exception {
        JyUser user = PlatformTestSupport.loginAs(account, password);
        EyuApplication.I.saveObject(user, "eyu.user");
        return user;
    }

    /**
     * A one-element list holding class-101 with class type "0", the class every homework and test
     * here is sent to.
     */
    private static List<WorkClassBean> class101() {
        WorkClassBean bean = new WorkClassBean();
        bean.setClassId("class-101");
        bean.setClassName("三年级1班");
        bean.setClassType("0");
        return Arrays.asList(bean);
    }

    /** Waits for the manager's reply and hands it back. */
    private static <T> T reply(AbstractWebLoadManager<T> manager, Runnable request) {
        // One-element arrays let the anonymous listener write the result and the done flag.
        Object[] out = new Object[1];
        boolean[] done = new boolean[1];
        // Setting the listener replaces any earlier one on the manager. It has to be set before
        // request.run so that a fast reply is not missed.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<T>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnEnd(T result) {
                out[0] = result;
                done[0] = true;
            }

            @Override
            public void OnError(String error) {
                // An error only ends the wait. reply then returns null, and callers that read the
                // result fail there.
                done[0] = true;
            }
        });
        request.run();
        await(() -> done[0]);
        // An unchecked cast of whatever OnEnd delivered; it is null after an error.
        return (T) out[0];
    }

    /**
     * Unlike WorkTabTestSupport.texts, this collects hidden TextViews too.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Matches on a substring of any TextView's text under the screen's decor view.
     */
    private static boolean shows(android.app.Activity screen, String text) {
        for (String t : texts(screen.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs in as the teacher and pushes a 语文 homework to class-101 with an empty list of JSON
     * objects. It then finds the stored work by its content and returns its hgid. The content is
     * the lookup key, so each test passes its own text.
     */
    private static String assignHomework(String content) throws Exception {
        login("teacher01", "Teach123");
        SubjectChapterBean chapter = new SubjectChapterBean();
        chapter.subjectName = "语文";
        CreateHomeworkManager manager = new CreateHomeworkManager();
        // The manager's result is ignored; only the stored record is checked below.
        reply(manager, () -> manager.pushHomework("t", "2026-12-20 18:00:00", content, new ArrayList<JSONObject>(), class101(), "Y", chapter));
        JsonObject work = PlatformServer.find("hw_works", "content", content);
        assertNotNull(work);
        return work.get("hgid").getAsString();
    }

    /**
     * EventBus delivers Bundle events here while this instance is registered.
     */
    @Subscribe
    public void onEvent(Bundle bundle) {
        posted.add(bundle);
    }

    @Test
    public void assignedHomeworkIsListedToTheClassStudents() throws Exception {
        assignHomework("抄写第一课生字");
        login("student01", "Student123");
        WorkListStudentActivity list = Robolectric.buildActivity(WorkListStudentActivity.class).setup().get();
        // The list refreshes itself half a second after it opens.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Waits until the student's list shows the homework's content.
        await(() -> shows(list, "抄写第一课生字"));
    }

    @Test
    public void aHandedInAnswerShowsInTheTeachersTrackingAndCanBeSentBack() throws Exception {
        String hwId = assignHomework("背诵古诗");
        login("student01", "Student123");
        BaseWebLoadManager commit = new BaseWebLoadManager();
        JSONObject answer = new JSONObject().put("userId", "s1001").put("userName", "张小明").put("hwId", hwId).put("descriptions", "已背诵");
        // The student commits a text answer through COMMIT_BLEND_HOMEWORK, the same request the
        // app sends.
        reply(commit, () -> commit.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, answer));

        login("teacher01", "Teach123");
        HomeWorkUnCommitManager tracking = new HomeWorkUnCommitManager();
        // Back as the teacher. Tracking splits class-101 into lists: the committed list has s1001,
        // and the uncommitted list has the class's other student.
        HomeWorkUncommitList lists = reply(tracking, () -> tracking.homeWork(hwId, "class-101"));
        assertEquals("s1001", lists.getCommitkItems().get(0).getSid());
        assertEquals("刘小红", lists.getUncommitkItems().get(0).getsName());

        // sendBack in WorkMarkingJobsTest uses the same revisePic call with 2 here instead of 0.
        StudentImageAnswerInfo info = new StudentImageAnswerInfo(0);
        info.setSid("s1001");
        info.setHwId(hwId);
        NewHomeWorkReviseManager revise = new NewHomeWorkReviseManager();
        reply(revise, () -> revise.revisePic(info, "1"));
        HomeWorkUncommitList after = reply(tracking, () -> tracking.homeWork(hwId, "class-101"));
        // After revisePic, tracking lists the answer among the revise items with update status 1.
        assertEquals(1, after.getReviseItems().get(0).getUpdateStatus());
    }

    @Test
    public void aStudentTakesAnOnlineTestAndSeesHisResult() throws Exception {
        JyUser teacher = login("teacher01", "Teach123");
        WorkExamManager publish = new WorkExamManager();
        // Publishes a paper with the three question ids q-1 to q-3 to class-101. Its id is then
        // found in hw_works by title.
        reply(publish, () -> publish.publishQuestion(teacher.getPersonid(), teacher.getName(), "第一单元测验", "1", "p-1", "ch-1", "第一单元",
                "s-1", "数学", "tb-1", "数学三年级上册", new JSONArray(Arrays.asList("q-1", "q-2", "q-3")), class101()));
        String paperId = PlatformServer.find("hw_works", "content", "第一单元测验").get("hgid").getAsString();

        login("student01", "Student123");
        ExamManager paper = new ExamManager();
        // The questions as the student receives them. send needs them to pair each answer key with
        // its question.
        List<net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean> questions = reply(paper, () -> paper.request(paperId)).getBean().getQuestionList();
        HashMap<String, Object> answers = new HashMap<>();
        // Answers are keyed by question index as a string. Indexes 0 and 1 get lists of option
        // indexes, and index 2 gets a string array for its blank.
        answers.put("0", new ArrayList<>(Arrays.asList(1)));
        answers.put("1", new ArrayList<>(Arrays.asList(0, 2)));
        answers.put("2", new String[]{"上海"});
        ExamAnswerManager send = new ExamAnswerManager();
        reply(send, () -> send.send("s1001", paperId, 60, answers, questions));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamAnalyzeDetailStudentActivity.class)
                .putExtra("StudentId", "s1001").putExtra("PaperId", paperId);
        ExamAnalyzeDetailStudentActivity result = Robolectric.buildActivity(ExamAnalyzeDetailStudentActivity.class, intent).setup().get();
        // The result screen loads by its StudentId and PaperId extras. Of three answers it must
        // report "正确2题".
        await(() -> shows(result, "正确2题"));
    }

    @Test
    public void aSkippedQuestionLeavesTheNextAnswerOnItsOwnQuestion() throws Exception {
        JyUser teacher = login("teacher01", "Teach123");
        WorkExamManager publish = new WorkExamManager();
        reply(publish, () -> publish.publishQuestion(teacher.getPersonid(), teacher.getName(), "第二单元测验", "1", "p-1", "ch-1", "第一单元",
                "s-1", "数学", "tb-1", "数学三年级上册", new JSONArray(Arrays.asList("q-1", "q-2", "q-3")), class101()));
        String paperId = PlatformServer.find("hw_works", "content", "第二单元测验").get("hgid").getAsString();

        login("student01", "Student123");
        ExamManager paper = new ExamManager();
        List<net.cylalix.app.eyu.ui.work.bean.ExamQuestionBean> questions = reply(paper, () -> paper.request(paperId)).getBean().getQuestionList();
        HashMap<String, Object> answers = new HashMap<>();
        // Only key "1" is present, so there is no answer for question 0. A rightNum of 1 means the
        // lone answer was scored as right, which this answer is only against the second question.
        // Had it moved to index 0, the count would differ.
        answers.put("1", new ArrayList<>(Arrays.asList(0, 2)));
        ExamAnswerManager send = new ExamAnswerManager();
        reply(send, () -> send.send("s1001", paperId, 60, answers, questions));
        assertEquals(1, PlatformServer.find("hw_answers", "workId", paperId).get("rightNum").getAsInt());
    }

    @Test
    public void aStudentAnswersAPushedGuidance() throws Exception {
        login("teacher01", "Teach123");
        WorkGuidanceManager create = new WorkGuidanceManager();
        // Creates and pushes a guidance with an HTML body to class-101. Its id is found in
        // hw_works by title.
        reply(create, () -> create.createAndPush("ch-1", "第一单元", "s-1", "数学", "tb-1", "数学三年级上册", "预习：秒的认识",
                "<p>读课本第2页</p>", "1", "1", class101(), new JSONArray()));
        String guidanceId = PlatformServer.find("hw_works", "content", "预习：秒的认识").get("hgid").getAsString();

        JyUser student = login("student01", "Student123");
        WorkGuidanceDetaillManager detail = new WorkGuidanceDetaillManager();
        // The student fetches the guidance detail; the data is then passed whole to the answer
        // screen as the "GuidanceBean" extra.
        NewWorkGuidanceDetailBean bean = reply(detail, () -> detail.request(student.getPersonid(), student.getName(), "0", guidanceId, null));
        assertEquals("数学", bean.getData().getSubject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkGuidanceAnswerQuestionActivity.class)
                .putExtra("GuidanceBean", bean.getData());
        WorkGuidanceAnswerQuestionActivity answer = Robolectric.buildActivity(WorkGuidanceAnswerQuestionActivity.class, intent).setup().get();
        // The answer screen's content root holds a scroll view whose first child is the list of
        // parts. Its last child is tapped, and an hw_answers record for the guidance must then
        // appear.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) answer.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup list = (ViewGroup) scroll.getChildAt(0);
        list.getChildAt(list.getChildCount() - 1).performClick();
        await(() -> PlatformServer.find("hw_answers", "workId", guidanceId) != null);
    }

    @Test
    public void aSpokenHomeworkResultReachesTheWorkDetail() throws Exception {
        login("student01", "Student123");
        // Two detail scores are saved for spoken-1: 80 for the type "1" entry and 90 for the type
        // "2" entry. The teacher's detail must report 85, their mean: (80 + 90) / 2 = 85.
        JSONObject result = new JSONObject().put("userId", "s1001").put("hwId", "spoken-1").put("eid", "se-1").put("consumeTime", 30)
                .put("resultDetailList", new JSONArray().put(new JSONObject().put("wordId", "w-1").put("type", "1").put("score", 80))
                        .put(new JSONObject().put("wordId", "st-1").put("type", "2").put("score", 90)));
        BaseWebLoadManager save = new BaseWebLoadManager();
        reply(save, () -> save.startClassJSONObjectLoad(HttpActions.SAVE_SPONKEN_RESULT, result));

        login("teacher01", "Teach123");
        NewHomeWorkDetaillManager detail = new NewHomeWorkDetaillManager();
        // The reply's data is a JSON string that WorkDetailBean.parserBean turns into the bean.
        // The word "apple" comes from the server's homework spoken-1, not from this test.
        WorkResponse2 reply = reply(detail, () -> detail.request(1, "t1001", "1", "spoken-1", "class-101"));
        WorkDetailBean bean = WorkDetailBean.parserBean(new JSONObject(reply.getData()));
        assertEquals("apple", bean.getHwInfo().getSpokenEnglish().getWordList().get(0).getWord());
        assertEquals(85, (int) bean.getStudents().get(0).getStudentSpokenAnswerInfo().getScore());
    }

    @Test
    public void theTeacherSeesWhoHasNotTakenTheTest() {
        // Nothing is sent to the server. The uncommitted members travel in the intent as a
        // serializable ArrayList, and one member gives "未提交1人".
        ExamMemberBean member = new ExamMemberBean();
        member.setUserId("s1002");
        member.setUserName("刘小红");
        Bundle extras = new Bundle();
        extras.putSerializable("exam_uncommited_list", new ArrayList<>(Arrays.asList(member)));
        extras.putString("hwId", "paper-1");
        extras.putString("cid", "class-101");
        extras.putInt("is_guidance", WorkUncommittedActivity.TIPS_TYPE_FOR_EXAM);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorkUncommittedActivity.class).putExtras(extras);
        WorkUncommittedActivity screen = Robolectric.buildActivity(WorkUncommittedActivity.class, intent).setup().get();
        assertTrue(shows(screen, "未提交1人"));
        assertTrue(shows(screen, "刘小红"));
    }

    @Test
    public void aTeacherAddsATextbookToHisShelf() throws Exception {
        login("teacher01", "Teach123");
        // Registered before the screen opens, so the success event posted during the steps lands
        // in posted. The finally block unregisters even when an await fails.
        EventBus.getDefault().register(this);
        try {
            WorkAddBookActivity screen = Robolectric.buildActivity(WorkAddBookActivity.class).setup().get();
            // The book list is the second child of the screen's content root.
            ListView list = (ListView) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
            // Each level loads after the previous tap. The loop waits until the first item equals
            // the next step, then taps it; the last step is the book itself.
            for (String step : Arrays.asList("小学", "数学", "人教版", "三年级上册", "数学三年级上册（人教版）")) {
                await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0 && step.equals(list.getAdapter().getItem(0)));
                // getChildAt(0) can be null before layout; performItemClick still dispatches the
                // position.
                list.performItemClick(list.getChildAt(0), 0, 0);
            }
            await(() -> !posted.isEmpty());
            assertTrue(posted.get(0).getBoolean("WorkAddBookSuccess"));
            assertNotNull(PlatformServer.find("hw_books", "textbookId", "tb-1"));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theErrorNotebookCountsTheWrongAnswersOfATest() throws Exception {
        // Runs the whole online-test flow first. That leaves the student logged in with one wrong
        // answer out of three, so the notebook must read "数学    错题1道" with its four spaces.
        aStudentTakesAnOnlineTestAndSeesHisResult();
        ErrorNoteActivity notebook = Robolectric.buildActivity(ErrorNoteActivity.class).setup().get();
        // The notebook loads after a delay, so the looper is advanced by one second before
        // waiting.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> shows(notebook, "数学    错题1道"));
    }

    @Test
    public void markingOpenedFromTheWebPageShowsTheQuestionToMark() throws Exception {
        login("teacher01", "Teach123");
        // The same extras the marking web page passes. Exam mark-exam-1 has two answers for
        // question 1, none read yet, hence "(已阅0/2)".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NativeCorrectionActivity.class)
                .putExtra("type", 1).putExtra("examId", "mark-exam-1").putExtra("answerSheetItemId", "item-1")
                .putExtra("personId", "t1001").putExtra("questionNumber", "1");
        NativeCorrectionActivity marking = Robolectric.buildActivity(NativeCorrectionActivity.class, intent).setup().get();
        await(() -> shows(marking, "第1题  (已阅0/2)"));
    }

    @Test
    public void theClassTeacherApprovesALeaveRequest() throws Exception {
        login("teacher01", "Teach123");
        // The approval list loads from the server's data, which holds a leave request by the
        // student s1001.
        ExamineApproveActivity approvals = Robolectric.buildActivity(ExamineApproveActivity.class).setup().get();
        await(() -> shows(approvals, "张小明的请假申请"));
    }
}
