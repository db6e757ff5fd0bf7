/*
 * Drives the teacher's homework-creation screens under Robolectric against PlatformServer,
 * clicking views as a user would and then checking the records the server stored. Each step waits
 * for the intent the click started, and open() builds the screen that intent names after checking
 * it is the expected one. setUp adds one shelf book, so the chapter list always has a book to
 * show; arrange() and pickChapter() chain the arrangement screen, the chapter list and a chapter
 * click. The exam tests choose questions by calling each row's WebView JavaScript bridge through
 * reflection, then publish from the preview screen.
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
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.work.bean.WorkChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkMyQuesResponse;
import net.cylalix.app.eyu.widget.tree.Node;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

/** The teacher's work-creation screens, driven as a teacher does: arrange, choose a chapter, fill in, send. */
@RunWith(RobolectricTestRunner.class)
public class WorkScreensJobsTest {
    /**
     * Chapter title that the chapter-picking tests look for; row() returns -1 unless a listed
     * chapter has exactly this title, so await() would wait in vain if the server offered no such
     * chapter.
     */
    private static final String CHAPTER = "第二单元 万以内的加法和减法";

    @Before
    public void setUp() throws Exception {
        // Every test starts from the teacher account; the checks below expect stored works to
        // carry owner t1001.
        ContactTestSupport.start("teacher01", "Teach123");
        // The maths book on the teacher's shelf, as the add-book screen keeps it.
        JsonObject book = new JsonObject();
        // Each pair is a property name and its value, and every value, isOwner included, is stored
        // as a JSON string.
        for (String[] kv : new String[][]{{"id", "shelf-1"}, {"userId", "t1001"}, {"textbookId", "tb-1"}, {"textbookName", "数学三年级上册"},
                {"periodId", "p-1"}, {"subjectId", "s-1"}, {"subjectName", "数学"}, {"isOwner", "1"}}) {
            book.addProperty(kv[0], kv[1]);
        }
        // Stored before any screen is built, so the chapter list of every test finds this book
        // already on the server.
        PlatformServer.add("hw_books", book);
    }

    /**
     * Checking the intent's target first makes a wrong navigation fail as a clear class-name
     * mismatch rather than a later cast or missing view; setup() then runs the activity through
     * create, start and resume.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Work arrangement → one of its entries → the chapter list of the teacher's book. */
    private static Intent arrange(int entry) {
        // The entry id is a clickable view on the arrangement screen, and the intent it starts is
        // returned unopened so the caller can check its target with open().
        WorkArrangeActivity arrange = Robolectric.buildActivity(WorkArrangeActivity.class).setup().get();
        arrange.findViewById(entry).performClick();
        return awaitNextStarted(arrange);
    }

    /**
     * Linear scan that casts each adapter item to Node and its object to WorkChapterBean,
     * returning the first index whose chapter title equals the argument. It returns -1 when no
     * adapter is set yet, so it can be polled inside await() while the list still loads.
     */
    private static int row(ListView list, String chapter) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (chapter.equals(((WorkChapterBean) ((Node) list.getAdapter().getItem(i)).getObject()).getChapterTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static Intent pickChapter(int entry) {
        WorkChooseCourseActivity course = open(arrange(entry), WorkChooseCourseActivity.class);
        ListView list = course.findViewById(R.id.listView);
        // The list loads asynchronously, so this waits for the chapter's row; the index is
        // computed again below because the lambda's result is not kept.
        await(() -> row(list, CHAPTER) >= 0);
        int row = row(list, CHAPTER);
        // performItemClick needs a row view, so a fresh one is built without a convertView; the
        // row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return awaitNextStarted(course);
    }

    @Test
    public void theBookAndChaptersKeptFromTheLastVisitShowWhileTheBookListStillLoads() throws Exception {
        // A first visit keeps the teacher's book and its chapters on the device.
        org.robolectric.android.controller.ActivityController<WorkChooseCourseActivity> first =
                Robolectric.buildActivity(WorkChooseCourseActivity.class, arrange(R.id.homework_test_root)).setup();
        ListView firstList = first.get().findViewById(R.id.listView);
        await(() -> row(firstList, CHAPTER) >= 0);
        // The first screen is fully torn down, so what the second visit shows can only come from
        // what the first visit kept on the device.
        first.pause().stop().destroy();

        // The next visit: the book list does not answer yet.
        String path = "/coursecenter_api/userTextBook/listUserTextBook";
        // The handler in place is kept so it can be restored afterwards and called by the blocking
        // route below.
        PlatformServer.Handler books = PlatformServer.handler(path);
        java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
        // The replacement route blocks for up to 20 seconds on the latch before answering. While
        // the assertions run, the book list therefore has not answered, so the book name and
        // chapter row must come from what was kept.
        PlatformServer.route(path, c -> {
            go.await(20, java.util.concurrent.TimeUnit.SECONDS);
            return books.handle(c);
        });
        // The finally block restores the original route before releasing the latch. The held
        // request then finishes, and later tests see the normal route even when an assertion
        // fails.
        try {
            WorkChooseCourseActivity course = open(arrange(R.id.homework_test_root), WorkChooseCourseActivity.class);
            assertEquals("数学三年级上册", ((TextView) course.findViewById(R.id.tv_book_name)).getText().toString());
            assertTrue(row(course.findViewById(R.id.listView), CHAPTER) >= 0);
        } finally {
            PlatformServer.route(path, books);
            go.countDown();
        }
    }

    /**
     * Returns the first added support fragment of the given type, and throws an AssertionError
     * naming the type when none is there.
     */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * The list has header views, so its adapter is a HeaderViewListAdapter; positions in the
     * wrapped adapter leave the headers out, so index 0 is the first data row.
     */
    private static ListAdapter questions(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Checks the owner is the seeded teacher and that the serialized classes array mentions
     * class-101; this is a substring test on the JSON text, not a match on a single field.
     */
    private static void sentToClass101(JsonObject work) {
        assertNotNull(work);
        assertEquals("t1001", work.get("ownerId").getAsString());
        assertTrue(work.get("classes").toString().contains("class-101"));
    }

    @Test
    public void aPreClassGuidanceIsWrittenForAChapterAndSentToTheClass() {
        WorkCreateGuidanceActivity create = open(pickChapter(R.id.homework_preview_root), WorkCreateGuidanceActivity.class);
        create.findViewById(R.id.btn_publish).performClick();
        // Publishing with empty fields only shows the validation toast for an empty learning task;
        // no screen is started.
        assertEquals("学习任务不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) create.findViewById(R.id.et_title)).setText("预习：万以内的加法");
        ((EditText) create.findViewById(R.id.et_content)).setText("读课本第20页，圈出不懂的地方");
        create.findViewById(R.id.btn_publish).performClick();
        assertEquals(WorkListTeacherActivity.class.getName(), awaitNextStarted(create).getComponent().getClassName());
        // The stored work is found by its content field holding the title, while the entered text
        // is checked separately in body.
        JsonObject guidance = PlatformServer.find("hw_works", "content", "预习：万以内的加法");
        sentToClass101(guidance);
        assertEquals("读课本第20页，圈出不懂的地方", guidance.get("body").getAsString());
        // Subject and chapter name come from the seeded book and the chapter picked in
        // pickChapter.
        assertEquals("数学", guidance.get("subject").getAsString());
        assertEquals(CHAPTER, guidance.get("chapterName").getAsString());
    }

    @Test
    public void anAfterClassPracticeIsWrittenAndSentToTheClass() {
        // The after-class entry leads straight to the create screen, with no chapter to pick.
        WorkIndependentCreateWorkActivity create = open(arrange(R.id.homework_after_root), WorkIndependentCreateWorkActivity.class);
        ((EditText) create.findViewById(R.id.et_content)).setText("完成练习册第5页");
        // The date field must already be filled when the screen opens, since the test publishes
        // without setting it.
        assertTrue(((TextView) create.findViewById(R.id.tv_date)).getText().length() > 0);
        create.findViewById(R.id.btn_publish).performClick();
        assertEquals(WorkListTeacherActivity.class.getName(), awaitNextStarted(create).getComponent().getClassName());
        sentToClass101(PlatformServer.find("hw_works", "content", "完成练习册第5页"));
    }

    @Test
    public void homeworkIsAssignedFromTheTeachersHomeworkPage() {
        WorkTeacherHomeActivity home = Robolectric.buildActivity(WorkTeacherHomeActivity.class).setup().get();
        home.findViewById(R.id.layout_create_homework).performClick();
        WorkCreateHomeworkActivity create = open(awaitNextStarted(home), WorkCreateHomeworkActivity.class);
        // The form's views live in a fragment, so they are looked up from the fragment's view
        // rather than from the activity.
        View form = fragment(create, WorkCreateHomeworkFragment.class).getView();
        form.findViewById(R.id.btn_publish).performClick();
        assertEquals(create.getString(R.string.app_choose_content), ShadowToast.getTextOfLatestToast());
        // The empty attempt must have stored nothing for the teacher, not merely shown the toast.
        assertNull(PlatformServer.find("hw_works", "ownerId", "t1001"));

        ((EditText) form.findViewById(R.id.et_content)).setText("背诵乘法口诀");
        form.findViewById(R.id.btn_publish).performClick();
        // Success here is seen as the create screen finishing, not as a new screen starting.
        await(create::isFinishing);
        sentToClass101(PlatformServer.find("hw_works", "content", "背诵乘法口诀"));
    }

    @Test
    public void aHomeRowReusedForAnAnswerToNoClassShowsNothingOfTheWorkBefore() {
        // An answer-type work (fromType 4) with no classes array, owned by the seeded teacher.
        PlatformServer.add("hw_works", new JsonParser().parse("{\"hgid\":\"answer-1\",\"fromType\":\"4\",\"content\":\"答疑：分数的加法\","
                + "\"ownerId\":\"t1001\",\"createTime\":\"2026-12-02 08:00:00\"}").getAsJsonObject());
        WorkTeacherHomeActivity home = Robolectric.buildActivity(WorkTeacherHomeActivity.class).setup().get();
        // Advancing the clock by a second lets the list's delayed first load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = ((net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView)
                home.findViewById(R.id.listView)).getRefreshableView();
        // Two data rows are expected: this answer and the spoken homework already held by the
        // server.
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter && questions(list).getCount() == 2);
        // Newest first: the answer takes the row of the spoken homework (口语, 三年级1班, 0/2).
        View row = questions(list).getView(1, null, list);
        questions(list).getView(0, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.guidance_tv).getVisibility());
        assertEquals("答疑：分数的加法", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_cate)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.submit_num).getVisibility());
    }

    @Test
    public void anOnlineTestIsMadeFromBankQuestionsAndPublished() throws Exception {
        WorkExamCreateAllActivity create = open(pickChapter(R.id.homework_test_root), WorkExamCreateAllActivity.class);
        WorkExamMyQuseFragment mine = fragment(create, WorkExamMyQuseFragment.class);
        // The list pulls itself to refresh half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pull-to-refresh view wraps the real ListView, whose adapter holds the question rows.
        ListView list = ((net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView)
                mine.getView().findViewById(R.id.listView)).getRefreshableView();
        // More than one question must be loaded, since the loop below chooses two.
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter && questions(list).getCount() > 1);
        // Each question is a page whose "join" button calls the row's bridge.
        for (int i = 0; i < 2; i++) {
            // The adapter item's id goes into the same JSON the page would send, with
            // questionIndex set to the row position.
            String id = ((WorkMyQuesResponse.DataBean.ListBean) questions(list).getItem(i)).getId();
            WebView page = questions(list).getView(i, null, list).findViewById(R.id.webView);
            // jslistener is the name under which the row registered its bridge; getMethod finds
            // only public methods, and setAccessible lets the call go through even if the bridge
            // class itself is not public.
            Object bridge = shadowOf(page).getJavascriptInterface("jslistener");
            Method join = bridge.getClass().getMethod("onJoinClicked", String.class);
            join.setAccessible(true);
            join.invoke(bridge, "{\"questionIndex\":\"" + i + "\",\"questionId\":\"" + id + "\"}");
            // Idling runs what the bridge posted to the main thread, so the selection count is
            // updated before the next row.
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView preview = mine.getView().findViewById(R.id.tv_bottom);
        assertEquals("预览习题(已选2题)", preview.getText().toString());
        preview.performClick();

        WorkExamPreviewActivity paper = open(awaitNextStarted(create), WorkExamPreviewActivity.class);
        paper.findViewById(R.id.tv_bottom).performClick();
        // Published: the paper closes and the teacher's work list opens.
        await(paper::isFinishing);
        // The published exam is stored with the chapter title as its content and fromType "3".
        JsonObject exam = PlatformServer.find("hw_works", "content", CHAPTER);
        sentToClass101(exam);
        assertEquals("3", exam.get("fromType").getAsString());
        assertEquals(2, exam.getAsJsonArray("questionList").size());
    }

    /** Taps the "join" button of the question page in the row, as the page's bridge reports it. */
    private static void join(ListView list, int i) throws Exception {
        String id = ((WorkMyQuesResponse.DataBean.ListBean) questions(list).getItem(i)).getId();
        WebView page = questions(list).getView(i, null, list).findViewById(R.id.webView);
        Object bridge = shadowOf(page).getJavascriptInterface("jslistener");
        Method join = bridge.getClass().getMethod("onJoinClicked", String.class);
        join.setAccessible(true);
        join.invoke(bridge, "{\"questionIndex\":\"" + i + "\",\"questionId\":\"" + id + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQuestionTakenOutAfterTheListIsRefreshedIsLeftOutOfTheTest() throws Exception {
        WorkExamCreateAllActivity create = open(pickChapter(R.id.homework_test_root), WorkExamCreateAllActivity.class);
        WorkExamMyQuseFragment mine = fragment(create, WorkExamMyQuseFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView pull = mine.getView().findViewById(R.id.listView);
        ListView list = pull.getRefreshableView();
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter && questions(list).getCount() > 1);
        join(list, 0);
        join(list, 1);
        // The first question's id is kept from before the refresh; it must still be in the
        // published test afterwards.
        String kept = ((WorkMyQuesResponse.DataBean.ListBean) questions(list).getItem(0)).getId();

        // Pulled to refresh: the rows are new ones, the two questions still chosen; then the second is taken out.
        Object before = questions(list).getItem(0);
        // setRefreshing starts the same reload a pull-down gesture would.
        pull.setRefreshing();
        await(() -> questions(list).getCount() > 1 && questions(list).getItem(0) != before);
        // The refreshed second row still counts as chosen, so joining it again removes it, and the
        // count drops from 2 to 1.
        join(list, 1);
        TextView preview = mine.getView().findViewById(R.id.tv_bottom);
        assertEquals("预览习题(已选1题)", preview.getText().toString());
        preview.performClick();

        WorkExamPreviewActivity paper = open(awaitNextStarted(create), WorkExamPreviewActivity.class);
        paper.findViewById(R.id.tv_bottom).performClick();
        await(paper::isFinishing);
        JsonObject exam = PlatformServer.find("hw_works", "content", CHAPTER);
        assertEquals(1, exam.getAsJsonArray("questionList").size());
        // A substring check on the serialized question list, so the kept id only has to appear
        // somewhere in it.
        assertTrue(exam.getAsJsonArray("questionList").toString().contains(kept));
    }

    @Test
    public void aQuestionRowReusedBeforeItsPageLoadsShowsItsNewQuestion() throws Exception {
        WorkExamCreateAllActivity create = open(pickChapter(R.id.homework_test_root), WorkExamCreateAllActivity.class);
        WorkExamMyQuseFragment mine = fragment(create, WorkExamMyQuseFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = ((net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView)
                mine.getView().findViewById(R.id.listView)).getRefreshableView();
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter && questions(list).getCount() > 1);
        // The first question's row is handed to the second question while its page still loads.
        View row = questions(list).getView(0, null, list);
        questions(list).getView(1, row, list);
        WebView page = row.findViewById(R.id.webView);
        // The page load finishes only after the rebinding, so the content the client then loads
        // must follow the row's current question.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/exam/teacherSendQuestionList.html");
        String url = shadowOf(page).getLastLoadedUrl();
        // The last loaded URL carries the question data as Base64 between its first and last
        // single quote; that part is decoded as UTF-8 text.
        String shown = new String(Base64.decode(url.substring(url.indexOf('\'') + 1, url.lastIndexOf('\'')), Base64.DEFAULT), "UTF-8");
        String id = ((WorkMyQuesResponse.DataBean.ListBean) questions(list).getItem(1)).getId();
        // The decoded payload must name the second question's id; the payload itself is printed as
        // the failure message.
        assertTrue(shown, shown.contains("\"questionId\":\"" + id + "\""));
    }
}
