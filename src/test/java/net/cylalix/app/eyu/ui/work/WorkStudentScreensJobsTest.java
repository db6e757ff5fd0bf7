/*
 * Runs the homework screens end to end under Robolectric against PlatformServer, switching between
 * teacher, student and parent accounts by replacing the signed-in user. Each work flow starts with
 * the teacher publishing through CreateHomeworkManager or WorkExamManager and reading the new
 * work's hgid back from PlatformServer. The student or parent then opens that work from the work
 * list, answers through the screen's fields or by calling the question pages' JavaScript bridge,
 * and hands it in. The tests check the stored records in PlatformServer and the text the teacher's
 * tracking screens show afterwards. Results pass between steps only through the signed-in user and
 * PlatformServer's collections, so the order of the calls inside each test matters.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.ui.work.manager.WorkExamManager;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The student's homework and test jobs through his work list, what the teacher then sees, and the teacher's approvals. */
@RunWith(RobolectricTestRunner.class)
public class WorkStudentScreensJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts as teacher01; publishTest and the approval test rely on this, since
        // neither signs in first.
        ContactTestSupport.start("teacher01", "Teach123");
    }

    private static void signIn(String account, String password) throws Exception {
        // Overwrites the user saved under "eyu.user"; the tests rely on screens built afterwards,
        // and getJyUser, seeing the new account.
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
    }

    private static List<WorkClassBean> class101() {
        // The only class that both publish paths target; the tracking counts later expect its two
        // pupils.
        WorkClassBean bean = new WorkClassBean();
        bean.setClassId("class-101");
        bean.setClassName("三年级1班");
        bean.setClassType("0");
        return Arrays.asList(bean);
    }

    /** Sends the teacher's request and waits for the stand-in to answer it. */
    private static <T> void send(AbstractWebLoadManager<T> manager, Runnable request) {
        // A one-element array because the anonymous listener and the await lambda must share a
        // flag they can change, and captured locals must be effectively final.
        boolean[] done = new boolean[1];
        // Installed before the request runs so a quick answer cannot fire before anyone listens;
        // any listener already on the manager is replaced.
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<T>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnEnd(T result) {
                done[0] = true;
            }

            @Override
            public void OnError(String error) {
                // An error also ends the wait, so a failed request shows up later as a missing
                // record rather than a hang here.
                done[0] = true;
            }
        });
        request.run();
        await(() -> done[0]);
    }

    private static ListView list(View view) {
        // Only a ListView whose adapter was wrapped for header or footer views counts, so plain
        // lists in the tree are skipped. The search is depth-first and returns the first match, or
        // null.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int rowOf(ListView rows, String hgid) {
        // A null list gives -1, so the await in openFromList can poll before the list exists.
        // Positions come from the wrapping adapter and so count headers, which is what
        // performItemClick expects.
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            // Headers and any non-work items fail the instanceof test and are passed over.
            if (item instanceof NewHomeWorkItem && hgid.equals(((NewHomeWorkItem) item).getHgid())) {
                return i;
            }
        }
        return -1;
    }

    /** The work list (student's or teacher's) → the row of the work → the screen it opens. */
    private static Intent openFromList(Class<? extends Activity> listScreen, String hgid) {
        // setup() runs create, start and resume, so the list has started its first load.
        Activity screen = Robolectric.buildActivity(listScreen).setup().get();
        // The list refreshes itself half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The list is looked up again on each poll rather than held, so the wait still works if
        // the ListView is only added later.
        await(() -> rowOf(list(screen.getWindow().getDecorView()), hgid) >= 0);
        ListView rows = list(screen.getWindow().getDecorView());
        int row = rowOf(rows, hgid);
        // The row view is built fresh through getView, and its position is passed as both position
        // and id. The click handler then starts the work's screen, which awaitNextStarted returns
        // as an intent.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return awaitNextStarted(screen);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checking the target first makes a wrong destination fail here, before the wrong screen
        // is built from the intent.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // Detail screens load themselves half a second after they open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    private static void callPage(WebView page, String method, String json) throws Exception {
        // Fetches the object the page registered under "jslistener" and calls the named one-String
        // method on it, as the page's script would.
        Object bridge = shadowOf(page).getJavascriptInterface("jslistener");
        Method m = bridge.getClass().getMethod(method, String.class);
        // getMethod finds only public methods, but the bridge's class itself may not be public, so
        // access is opened before invoking.
        m.setAccessible(true);
        m.invoke(bridge, json);
        // Idling runs whatever the bridge posted to the main thread before the next tap or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(View view) {
        // Each TextView, buttons and fields included, adds its text and a "|", depth-first in
        // child order. Hidden views count too, so "a|b|c" matches three adjacent texts in that
        // order.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static boolean clickText(View view, String text) {
        // The text must match exactly, and the view and all its ancestors must be visible. The
        // result is performClick's, so it is true only when a click listener ran.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aStudentHandsInHomeworkFromHisListAndTheTeacherSeesTheAnswer() throws Exception {
        CreateHomeworkManager create = new CreateHomeworkManager();
        send(create, () -> create.pushHomework("t", "2026-12-20 18:00:00", "背诵古诗《静夜思》", new ArrayList<JSONObject>(), class101(), "Y",
                new SubjectChapterBean()));
        // pushHomework gives the test nothing back, so the new work is found by its content, which
        // must therefore be unique in hw_works.
        String hwId = PlatformServer.find("hw_works", "content", "背诵古诗《静夜思》").get("hgid").getAsString();

        signIn("student01", "Student123");
        WorkDetailActivity detail = open(openFromList(WorkListStudentActivity.class, hwId), WorkDetailActivity.class);
        View upload = detail.findViewById(R.id.btn_upload);
        Intent[] next = new Intent[1];
        // Each poll clicks upload again until a started screen is recorded. getNextStartedActivity
        // consumes that intent, so it is kept in next[0].
        await(() -> {
            upload.performClick();
            return (next[0] = shadowOf(detail).getNextStartedActivity()) != null;
        });
        WorkAnswerActivity answer = open(next[0], WorkAnswerActivity.class);
        ((EditText) answer.findViewById(R.id.editText1)).setText("已背诵，请老师检查");
        answer.findViewById(R.id.rightBtn2).performClick();
        // The answer screen finishing is the sign that the hand-in went through.
        await(answer::isFinishing);
        JsonObject handedIn = PlatformServer.find("hw_answers", "workId", hwId);
        assertNotNull(handedIn);
        // student01's hand-in is expected under person id s1001.
        assertEquals("s1001", handedIn.get("userId").getAsString());

        signIn("teacher01", "Teach123");
        WorkDetailActivity tracking = open(openFromList(WorkListTeacherActivity.class, hwId), WorkDetailActivity.class);
        // One handed in and not yet marked, one (刘小红) not handed in.
        await(() -> texts(tracking.getWindow().getDecorView()).contains("未批阅1人|已批阅0人|未提交1人"));
        ListView answers = list(tracking.getWindow().getDecorView());
        StringBuilder rows = new StringBuilder();
        // Positions run through the wrapping adapter, so header rows are rendered and searched
        // too.
        for (int i = 0; i < answers.getAdapter().getCount(); i++) {
            rows.append(texts(answers.getAdapter().getView(i, null, answers)));
        }
        assertTrue(rows.toString(), rows.toString().contains("已背诵，请老师检查"));
    }

    @Test
    public void aWorkWhoseClassCameWithoutItsHandedInCountIsListedAsNoneHandedIn() throws Exception {
        signIn("student01", "Student123");
        // spoken-1 is a work PlatformServer already holds, so nothing is published here.
        Activity screen = Robolectric.buildActivity(WorkListStudentActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rowOf(list(screen.getWindow().getDecorView()), "spoken-1") >= 0);
        ListView rows = list(screen.getWindow().getDecorView());
        int row = rowOf(rows, "spoken-1");
        // The server's reply named the class's total (2) but not how many handed in.
        ((NewHomeWorkItem) rows.getAdapter().getItem(row)).getClassInfoBeans().get(0).setCompeletNum(null);
        assertTrue(texts(rows.getAdapter().getView(row, null, rows)).contains("全部未交|"));
    }

    @Test
    public void aStudentTakesAnOnlineTestFromHisListAndSeesHisResult() throws Exception {
        String paperId = publishTest("第一单元测验");

        signIn("student01", "Student123");
        ExamAnswerQuestionActivity paper = open(openFromList(WorkListStudentActivity.class, paperId), ExamAnswerQuestionActivity.class);
        // All four taps: the answer to each of the three questions.
        answer(paper, TAPS);
        paper.findViewById(R.id.tv_commit).performClick();
        // Handing in asks for confirmation in a dialog; "确定" confirms it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        ExamAnalyzeDetailStudentActivity result = open(awaitNextStarted(paper), ExamAnalyzeDetailStudentActivity.class);
        // Two right answers are expected both on screen and in the stored rightNum.
        await(() -> ContactTestSupport.shows(result, "正确2题"));
        assertEquals(2, PlatformServer.find("hw_answers", "workId", paperId).get("rightNum").getAsInt());

        signIn("teacher01", "Teach123");
        ExamDetailTeacherActivity tracking = open(openFromList(WorkListTeacherActivity.class, paperId), ExamDetailTeacherActivity.class);
        await(() -> texts(tracking.getWindow().getDecorView()).contains("已提交1人|未提交1人"));
    }

    /** The teacher (the one signed in) publishes a three-question test to class 101; returns its id. */
    private static String publishTest(String title) throws Exception {
        // Reads the signed-in user, so this must run while teacher01 is signed in.
        JyUser teacher = EyuApplication.I.getJyUser();
        WorkExamManager publish = new WorkExamManager();
        send(publish, () -> publish.publishQuestion(teacher.getPersonid(), teacher.getName(), title, "1", "p-1", "ch-1", "第一单元",
                "s-1", "数学", "tb-1", "数学三年级上册", new JSONArray(Arrays.asList("q-1", "q-2", "q-3")), class101()));
        // The work is found again by its title, so each test uses a different title.
        return PlatformServer.find("hw_works", "content", title).get("hgid").getAsString();
    }

    /** The taps on the three questions: an option of the first, two of the second, the gap of the third. */
    private static final String[][] TAPS = {{"clickOption", "{\"questionType\":\"0\",\"questionIndex\":\"0\",\"optionIndex\":\"1\"}"},
            {"clickOption", "{\"questionType\":\"1\",\"questionIndex\":\"1\",\"optionIndex\":\"0\"}"},
            {"clickOption", "{\"questionType\":\"1\",\"questionIndex\":\"1\",\"optionIndex\":\"2\"}"},
            {"fillGapBlur", "{\"questionIndex\":\"2\",\"optionIndex\":\"0\",\"answerText\":\"上海\",\"fillCount\":\"1\",\"actionType\":\"didFillBlankAnswerAction\"}"}};

    /** Each question is a page that calls the bridge as the student taps an option or fills a gap. */
    private static void answer(ExamAnswerQuestionActivity paper, String[]... taps) throws Exception {
        ViewPager pages = paper.findViewById(R.id.viewPager);
        // Waits until the paper has built all three question pages.
        await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        for (String[] tap : taps) {
            int index = new JSONObject(tap[1]).getInt("questionIndex");
            // ViewPager keeps views only for the current page and its neighbours, so the page is
            // selected and the looper idled before page() looks for its WebView.
            pages.setCurrentItem(index);
            shadowOf(Looper.getMainLooper()).idle();
            callPage(page(paper, index), tap[0], tap[1]);
        }
    }

    @Test
    @Config(instrumentedPackages = "net.cylalix.app.eyu.ui.work.ExamAnswerQuestionActivity") // its clock is the test's
    public void aParentHandsInHisChildsTestOnlyWithEveryQuestionAnsweredAndWithTheTimeOfEachSitting() throws Exception {
        String paperId = publishTest("第二单元测验");

        signIn("parent01", "Parent123");
        // The controller is kept so the first sitting can later be paused, stopped and destroyed.
        ActivityController<ExamAnswerQuestionActivity> sitting = Robolectric.buildActivity(ExamAnswerQuestionActivity.class,
                openFromList(WorkListStudentActivity.class, paperId)).setup();
        // Two options of the second question, the gap of the third left empty: the test is not handed in.
        answer(sitting.get(), TAPS[0], TAPS[1], TAPS[2]);
        sitting.get().findViewById(R.id.tv_commit).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // With one gap empty, the confirmed hand-in is refused with a toast naming one unfinished
        // question.
        assertEquals("还有1道题未完成，请完成后提交", ShadowToast.getTextOfLatestToast());
        // A minute on the paper, then the parent leaves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        sitting.pause().stop().destroy();
        // Leaving before handing in leaves no answer record behind.
        assertNull(PlatformServer.find("hw_answers", "workId", paperId));

        // Back later: the gap filled, the test is handed in with the time of both sittings.
        ExamAnswerQuestionActivity paper = open(openFromList(WorkListStudentActivity.class, paperId), ExamAnswerQuestionActivity.class);
        // Only the gap is filled in this sitting, so the hand-in going through shows the earlier
        // answers were kept.
        answer(paper, TAPS[3]);
        paper.findViewById(R.id.tv_commit).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The stand-in lists the record as it adds it, and fills it after (score last).
        await(() -> PlatformServer.find("hw_answers", "workId", paperId) != null
                && PlatformServer.find("hw_answers", "workId", paperId).has("score"));
        JsonObject handedIn = PlatformServer.find("hw_answers", "workId", paperId);
        assertEquals("s1001", handedIn.get("userId").getAsString());
        // The minute spent idle in the first sitting must be counted, at 60 or more.
        assertTrue(handedIn.toString(), handedIn.get("consumeTime").getAsLong() >= 60);
    }

    @Test
    public void theClassTeacherAgreesToALeaveRequest() {
        // Built with no sign-in, so the approvals are teacher01's.
        ExamineApproveActivity approvals = Robolectric.buildActivity(ExamineApproveActivity.class).setup().get();
        RecyclerView rows = approvals.findViewById(R.id.rv);
        await(() -> rows.getChildCount() > 0 && texts(rows.getChildAt(0)).contains("张小明的请假申请"));
        // True only if a listener handled the tap on the first row's agree button.
        assertTrue(clickText(rows.getChildAt(0), "同意"));
        // bl-1 is a backlog PlatformServer already holds; the approval marks it done with "agree".
        await(() -> PlatformServer.find("hw_backlogs", "backlogId", "bl-1").has("done"));
        assertEquals("agree", PlatformServer.find("hw_backlogs", "backlogId", "bl-1").get("done").getAsString());
    }

    @Test
    public void theTeacherSeesTheClassAverageOfATestToTheHalfPoint() throws Exception {
        String paperId = publishTest("第三单元测验");
        // Three questions: two right gives 66, one right gives 33.
        handInTest("student01", "Student123", paperId, TAPS); // two right: 66
        // A wrong option of the first question, the rest as before: one right, 33.
        handInTest("student02", "Student123", paperId, new String[]{"clickOption", "{\"questionType\":\"0\",\"questionIndex\":\"0\",\"optionIndex\":\"0\"}"},
                TAPS[1], TAPS[2], TAPS[3]);

        signIn("teacher01", "Teach123");
        ExamDetailTeacherActivity tracking = open(openFromList(WorkListTeacherActivity.class, paperId), ExamDetailTeacherActivity.class);
        await(() -> texts(tracking.getWindow().getDecorView()).contains("已提交2人|未提交0人"));
        ListView rows = list(tracking.getWindow().getDecorView());
        TextView average = null;
        // The average sits in one of the header rows, so each header is rendered until one holds
        // tv_average_score.
        for (int i = 0; average == null && i < ((HeaderViewListAdapter) rows.getAdapter()).getHeadersCount(); i++) {
            average = rows.getAdapter().getView(i, null, rows).findViewById(R.id.tv_average_score);
        }
        assertNotNull(average);
        // (66 + 33) / 2 = 99 / 2 = 49.5, kept to the half point rather than rounded to a whole
        // number.
        assertEquals("49.5", average.getText().toString());
    }

    private static void handInTest(String account, String password, String paperId, String[]... taps) throws Exception {
        signIn(account, password);
        ExamAnswerQuestionActivity paper = open(openFromList(WorkListStudentActivity.class, paperId), ExamAnswerQuestionActivity.class);
        answer(paper, taps);
        paper.findViewById(R.id.tv_commit).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Read after signIn, so this is the account that just handed in. Waiting on this user's
        // record keeps the second student's hand-in from matching the first one.
        String userId = EyuApplication.I.getJyUser().getPersonid();
        await(() -> PlatformServer.find("hw_answers", "userId", userId) != null
                && PlatformServer.find("hw_answers", "userId", userId).has("score"));
    }

    private static WebView page(ExamAnswerQuestionActivity paper, int index) {
        for (Fragment f : paper.getSupportFragmentManager().getFragments()) {
            // Fragments for pages that are not shown may have no view, so only a fragment with
            // this Index argument and a live view is used.
            if (f instanceof ExamAnswerQuestionFragment && f.getArguments().getInt("Index") == index && f.getView() != null) {
                return f.getView().findViewById(R.id.webview);
            }
        }
        // Fails with the question's index when its page has not been built.
        throw new AssertionError("question " + index + " not shown");
    }
}
