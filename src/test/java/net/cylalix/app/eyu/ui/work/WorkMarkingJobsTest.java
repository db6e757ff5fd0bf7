/*
 * Runs the teacher's marking flows under Robolectric against the stub platform server and checks
 * what the server stores. Homework, answers and send-backs are created through the app's own
 * web-load managers, and send waits on each call. The saved user is switched to a student and back
 * to teacher01 around every hand-in. Each screen is built from the Intent the previous screen
 * started, and the main looper is idled so delayed loads run. Views are then found by walking the
 * view tree. The exam tests reach the H5 page's bridge object by reflection and call its methods
 * by name and argument count.
 */
package net.cylalix.app.eyu.ui.work;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.app.eyu.ui.mark.NativeMarkActivity;
import net.cylalix.app.eyu.ui.review.NativeCorrectionActivity;
import net.cylalix.app.eyu.ui.review.ReviewDetailsActivity;
import net.cylalix.app.eyu.ui.work.adapter.WorkSubmitAdapter;
import net.cylalix.app.eyu.ui.work.bean.NewHomeWorkItem;
import net.cylalix.app.eyu.ui.work.bean.SubjectChapterBean;
import net.cylalix.app.eyu.ui.work.bean.WorkClassBean;
import net.cylalix.app.eyu.ui.work.graffiti.PictureGraffitiActivity;
import net.cylalix.app.eyu.ui.work.graffiti.PictureMarkActivity;
import net.cylalix.app.eyu.ui.work.graffiti.bean.StudentImageAnswerInfo;
import net.cylalix.app.eyu.ui.work.graffiti.view.GraffitiView;
import net.cylalix.app.eyu.ui.work.manager.CreateHomeworkManager;
import net.cylalix.app.eyu.ui.work.manager.NewHomeWorkReviseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Marking: a photo answer annotated, sent back and graded, the corrected work graded; an exam question marked from the H5 marking page. */
@RunWith(RobolectricTestRunner.class)
public class WorkMarkingJobsTest {

    /**
     * Every test starts with ContactTestSupport started and teacher01 signed in.
     */
    @Before
    public void setUp() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
    }

    /**
     * Saves the user returned by the login as the application's "eyu.user" object. handIn uses it
     * to switch to the student and back to teacher01.
     */
    private static void signIn(String account, String password) throws Exception {
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
    }

    /**
     * Replaces the manager's listener with one that sets a flag on OnEnd or on OnError, runs the
     * request, and waits for the flag. An error ends the wait just as a result does, so the tests
     * check the server's stores themselves. The one-element array lets the anonymous listener
     * write the flag.
     */
    private static <T> void send(AbstractWebLoadManager<T> manager, Runnable request) {
        boolean[] done = new boolean[1];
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
                done[0] = true;
            }
        });
        request.run();
        await(() -> done[0]);
    }

    /** Homework for class-101, and student01's answer to it: a photo of his exercise book, as WorkAnswerActivity sends it. */
    private static String photoAnswer(String content) throws Exception {
        // class-101, with class type "0", is the only class the homework is pushed to.
        WorkClassBean class101 = new WorkClassBean();
        class101.setClassId("class-101");
        class101.setClassName("三年级1班");
        class101.setClassType("0");
        CreateHomeworkManager create = new CreateHomeworkManager();
        send(create, () -> create.pushHomework("t", "2026-12-20 18:00:00", content, new ArrayList<JSONObject>(), Arrays.asList(class101), "Y",
                new SubjectChapterBean()));
        // The new homework is found again in hw_works by its content text, and its hgid is the id
        // used everywhere after.
        String hwId = PlatformServer.find("hw_works", "content", content).get("hgid").getAsString();
        handIn(hwId, "第5页已完成");
        return hwId;
    }

    private static void handIn(String hwId, String text) throws Exception {
        handIn(hwId, text, "student01", "s1001", "张小明");
    }

    /**
     * Signs in as the student, commits a text answer with one jpg photo record, then signs back in
     * as teacher01. Every caller therefore ends on the teacher's account.
     */
    private static void handIn(String hwId, String text, String account, String personId, String name) throws Exception {
        signIn(account, "Student123");
        JSONObject photo = new JSONObject().put("resourceOldName", "作业.jpg").put("resourceExt", "jpg").put("resourceSize", "2048")
                .put("fileType", "2").put("fid", "77").put("md5", "md5-77");
        JSONObject answer = new JSONObject().put("userId", personId).put("hwId", hwId).put("userName", name).put("descriptions", text)
                .put("fileResource", new JSONArray().put(photo));
        BaseWebLoadManager commit = new BaseWebLoadManager();
        send(commit, () -> commit.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, answer));
        signIn("teacher01", "Teach123");
    }

    /**
     * Returns the first hw_answers record whose workId is the homework.
     */
    private static JsonObject answerOf(String hwId) {
        return PlatformServer.find("hw_answers", "workId", hwId);
    }

    /**
     * Scans a copy of the userMessages store for the first message with this businessid and a
     * content category equal to the given one. For example, the first test looks for category 95
     * after a send-back. Messages without a businessid are skipped, and null means none matched.
     */
    private static JsonObject workMessage(String hwId, int category) {
        for (JsonObject m : new ArrayList<>(PlatformServer.store("userMessages"))) {
            if (m.has("businessid") && hwId.equals(m.get("businessid").getAsString())
                    && m.getAsJsonObject("content").get("category").getAsInt() == category) {
                return m;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first ListView whose adapter is a HeaderViewListAdapter, which
     * ListView uses once headers or footers are added. Plain ListViews are passed over, and null
     * comes back before such a list exists.
     */
    private static ListView list(View view) {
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

    /**
     * Gives the position of the NewHomeWorkItem with this hgid, counting header rows because
     * getItem goes through the wrapping adapter. Returns -1 when the item is absent or rows is
     * null, which keeps tracking's wait going.
     */
    private static int rowOf(ListView rows, String hgid) {
        for (int i = 0; rows != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof NewHomeWorkItem && hgid.equals(((NewHomeWorkItem) item).getHgid())) {
                return i;
            }
        }
        return -1;
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Checks that the Intent names the expected screen before building it, so a wrong
        // navigation fails here and not at a later cast.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        // Lists and details load themselves half a second after they open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    /** The teacher's work list → the homework → its detail with the handed-in answers. */
    private static WorkDetailActivity tracking(String hwId) {
        // Opens the work list, waits for the homework's row, and clicks it with position and id
        // both set to the row index. The detail is built from the Intent the list started and is
        // returned only once its answer adapter holds a row.
        Activity works = open(new Intent(EyuApplication.I, WorkListTeacherActivity.class), WorkListTeacherActivity.class);
        await(() -> rowOf(list(works.getWindow().getDecorView()), hwId) >= 0);
        ListView rows = list(works.getWindow().getDecorView());
        int row = rowOf(rows, hwId);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        WorkDetailActivity detail = open(awaitNextStarted(works), WorkDetailActivity.class);
        await(() -> answers(detail) != null && answers(detail).getCount() > 0);
        return detail;
    }

    /**
     * Unwraps the answers adapter from the detail list's HeaderViewListAdapter. Returns null until
     * that list exists.
     */
    private static WorkSubmitAdapter answers(Activity screen) {
        ListView rows = list(screen.getWindow().getDecorView());
        return rows == null ? null : (WorkSubmitAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
    }

    /**
     * Builds a fresh view for the first answer from the adapter, passing no view to reuse.
     */
    private static View firstRow(Activity screen) {
        return answers(screen).getView(0, null, list(screen.getWindow().getDecorView()));
    }

    /**
     * Joins the text of every TextView in the tree, depth first, each followed by "|". For
     * example, TextViews "1", "订正(", "/1)" give "1|订正(|/1)|", which holds the string the
     * correction test looks for.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the string. A view that
     * only contains the string does not match.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap, then the frame it ends (which lets ButterKnife take the next tap). */
    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list header (the detail's head, above the answers) that shows the text. */
    private static View inHeader(Activity screen, String text) {
        // Builds each header view fresh from the wrapping adapter and returns the first one
        // holding a TextView with exactly this text. Returns null when none does, which the waits
        // poll on.
        ListView rows = list(screen.getWindow().getDecorView());
        HeaderViewListAdapter all = (HeaderViewListAdapter) rows.getAdapter();
        for (int i = 0; i < all.getHeadersCount(); i++) {
            View header = all.getView(i, null, rows);
            if (withText(header, text) != null) {
                return header;
            }
        }
        return null;
    }

    /**
     * Clicks the view with exactly this text in the latest dialog shown, then idles the looper so
     * the click's work runs.
     */
    static void confirm(String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTeacherSendsAPhotoAnswerBackAndGradesIt() throws Exception {
        String hwId = photoAnswer("完成练习册第5页");
        WorkDetailActivity detail = tracking(hwId);
        // The answer's photo, tapped in the list of handed-in answers, opens the marking screen.
        View photo = ((ViewGroup) firstRow(detail).findViewById(R.id.layout_sub_right)).getChildAt(0);
        photo.findViewById(R.id.layout_extra).performClick();
        PictureMarkActivity mark = open(awaitNextStarted(detail), PictureMarkActivity.class);
        assertEquals("张小明", ((TextView) mark.findViewById(R.id.student_name)).getText().toString());
        // "/1" as the total: the homework has one handed-in answer.
        assertEquals("/1", ((TextView) mark.findViewById(R.id.total_num)).getText().toString());

        // Tapping revise and confirming the dialog must leave revisal 1 on the stored answer.
        mark.findViewById(R.id.right_revise).performClick();
        confirm("确认");
        await(() -> answerOf(hwId).has("revisal"));
        assertEquals(1, answerOf(hwId).get("revisal").getAsInt());
        // The student is told in his work messages.
        await(() -> workMessage(hwId, 95) != null);
        assertEquals("s1001", workMessage(hwId, 95).get("to").getAsString());

        // Graded: the last (only) student's answer, so the screen closes.
        mark.findViewById(R.id.btn_score_a).performClick();
        // score is read as null until the answer has one, so the wait just keeps polling until it
        // reads "A".
        await(() -> "A".equals(answerOf(hwId).has("score") ? answerOf(hwId).get("score").getAsString() : null));
        await(mark::isFinishing);
    }

    @Test
    public void theDrawingScreenTurnedOnItsSideShowsItsPageAgain() throws Exception {
        WorkDetailActivity detail = tracking(photoAnswer("完成练习册第6页"));
        ((ViewGroup) firstRow(detail).findViewById(R.id.layout_sub_right)).getChildAt(0).findViewById(R.id.layout_extra).performClick();
        PictureMarkActivity mark = open(awaitNextStarted(detail), PictureMarkActivity.class);
        // The paint button starts PictureGraffitiActivity, which is built here from the started
        // Intent through a controller so that it can be recreated.
        mark.findViewById(R.id.right_paint).performClick();
        org.robolectric.android.controller.ActivityController<PictureGraffitiActivity> paint =
                Robolectric.buildActivity(PictureGraffitiActivity.class, awaitNextStarted(mark)).setup();
        // Turned: the system makes the screen and its page anew from what it kept, and the page shows again.
        paint.recreate();
        // After recreate, the pager must again hold one child page.
        assertEquals(1, ((ViewPager) paint.get().findViewById(R.id.viewpager)).getChildCount());
    }

    @Test
    public void theTeacherGradesTheCorrectedWorkOnTheCorrectionList() throws Exception {
        String hwId = photoAnswer("完成练习册第6页");
        // The answer is sent back, then the same student hands in again, so the answer counts as
        // corrected.
        sendBack(hwId, "s1001");
        handIn(hwId, "已订正");

        WorkDetailActivity detail = tracking(hwId);
        // The detail's header: one answer sent back, corrected since.
        await(() -> inHeader(detail, "0人待订正") != null);
        View header = inHeader(detail, "0人待订正");
        // texts(header) is the assertion message, so a failure shows the header's whole text.
        assertTrue(texts(header), texts(header).contains("1|订正(|/1)"));
        View entry = header.findViewById(R.id.revise_layout);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        WorkReviseActivity corrections = open(awaitNextStarted(detail), WorkReviseActivity.class);
        assertEquals("订正", ((TextView) corrections.findViewById(R.id.title)).getText().toString());
        ListView corrected = corrections.findViewById(R.id.listview);
        // The correction list must show exactly one row, and that row carries the corrected text.
        assertEquals(1, corrected.getAdapter().getCount());
        View row = corrected.getAdapter().getView(0, null, corrected);
        assertTrue(texts(row), texts(row).contains("已订正"));

        // The row's own score button (the attachment views added into the row carry copies of its ids).
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            // Only the row's direct children are checked, so a btn_score copy inside an attachment
            // view is never clicked.
            if (((ViewGroup) row).getChildAt(i).getId() == R.id.btn_score) {
                ((ViewGroup) row).getChildAt(i).performClick();
            }
        }
        // The score click opens the grading dialog for 张小明. Its grid item at position 1 is picked
        // and confirmed, and the server must then hold score "B".
        Dialog grades = ShadowDialog.getLatestDialog();
        assertTrue(texts(grades.getWindow().getDecorView()).contains("批阅张小明的练习"));
        GridView grid = grades.findViewById(R.id.gridView);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        grades.findViewById(R.id.tv_ok).performClick();
        await(() -> answerOf(hwId).has("score") && "B".equals(answerOf(hwId).get("score").getAsString()));
    }

    /** Sends the student's photo answer back for correction. */
    private static void sendBack(String hwId, String personId) {
        // Builds the answer info with 2 and the student's sid and hwId, sends it through revisePic
        // with "1", and waits for the call to end.
        StudentImageAnswerInfo sentBack = new StudentImageAnswerInfo(2);
        sentBack.setSid(personId);
        sentBack.setHwId(hwId);
        NewHomeWorkReviseManager revise = new NewHomeWorkReviseManager();
        send(revise, () -> revise.revisePic(sentBack, "1"));
    }

    /**
     * In the list (the detail's or the correction list), taps 刘小红's photo; in the viewer, turns to 张小明's answer and
     * taps 订正: the dialog that opens is that of his own state.
     */
    private static String correctionOfZhangFromLiusPhoto(Activity list, ListView rows) {
        // Takes the first row whose texts hold 刘小红 and that has a layout_sub_right, then taps its
        // first attachment's layout_extra. Each row is a fresh view built by the adapter.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (texts(row).contains("刘小红") && row.findViewById(R.id.layout_sub_right) != null) {
                ((ViewGroup) row.findViewById(R.id.layout_sub_right)).getChildAt(0).findViewById(R.id.layout_extra).performClick();
                break;
            }
        }
        PictureMarkActivity mark = open(awaitNextStarted(list), PictureMarkActivity.class);
        assertEquals("刘小红", ((TextView) mark.findViewById(R.id.student_name)).getText().toString());
        ViewPager students = mark.findViewById(R.id.viewpager);
        // With two students the pager has pages 0 and 1, so 1 minus the current page turns to the
        // other one, whichever page opened first.
        students.setCurrentItem(1 - students.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张小明", ((TextView) mark.findViewById(R.id.student_name)).getText().toString());
        mark.findViewById(R.id.right_revise).performClick();
        // Returns all texts of the dialog the revise tap opened, so the caller can check which
        // prompt it shows.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void inTheViewerEachStudentsPictureShowsHisOwnCorrectionState() throws Exception {
        // 张小明's answer is sent back (to be corrected); 刘小红's is sent back and corrected.
        String hwId = photoAnswer("完成练习册第7页");
        // student02's answer makes two answers on the homework, both sent back, and only 刘小红's is
        // then handed in again.
        handIn(hwId, "第7页已完成", "student02", "s1002", "刘小红");
        sendBack(hwId, "s1001");
        sendBack(hwId, "s1002");
        handIn(hwId, "已订正", "student02", "s1002", "刘小红");

        WorkDetailActivity detail = tracking(hwId);
        // The viewer takes each student's correction state from the correction list, a load of its own.
        await(() -> answers(detail).getCount() == 2 && inHeader(detail, "1人待订正") != null);
        // 张小明 is still pending correction, so his dialog must show "确认取消本次订正?" even though it was
        // reached from 刘小红's photo.
        assertTrue(correctionOfZhangFromLiusPhoto(detail, list(detail.getWindow().getDecorView())).contains("确认取消本次订正?"));

        // Runs the same check again from the correction list, reached through the header's
        // revise_layout.
        View entry = inHeader(detail, "1人待订正").findViewById(R.id.revise_layout);
        entry.performClick();
        WorkReviseActivity corrections = open(awaitNextStarted(detail), WorkReviseActivity.class);
        assertTrue(correctionOfZhangFromLiusPhoto(corrections, corrections.findViewById(R.id.listview)).contains("确认取消本次订正?"));
    }

    /** The exam-marking H5 page; it calls its bridge ("jslistener") to open the native marking screens. */
    private static X5BrowserActivity markingPage() {
        JyUser user = EyuApplication.I.getJyUser();
        // Built with isVerifySession true and run through setup(), so the page and its jslistener
        // field exist before js is called.
        Intent page = new Intent(EyuApplication.I, X5BrowserActivity.class)
                .putExtra("url", user.getH5AppUrl() + "/marking/index.html").putExtra("isVerifySession", true);
        return Robolectric.buildActivity(X5BrowserActivity.class, page).setup().get();
    }

    /**
     * Reads the private jslistener field and invokes the first declared method with this name and
     * argument count, then idles the looper. Overloads with the same count are not told apart, and
     * a missing method throws NoSuchMethodException.
     */
    static void js(X5BrowserActivity page, String name, Object... args) throws Exception {
        Field f = X5BrowserActivity.class.getDeclaredField("jslistener");
        f.setAccessible(true);
        Object bridge = f.get(page);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * If the wait gives up with an AssertionError, the assertEquals that follows reports the
     * expected title against the one shown.
     */
    private static void awaitTitle(Activity screen, String title) {
        TextView shown = screen.findViewById(R.id.tv_title);
        try {
            await(() -> title.equals(shown.getText().toString()));
        } catch (AssertionError e) {
            assertEquals(title, shown.getText().toString());
        }
    }

    /**
     * Returns the score of the hw_marks record for mark-exam-1, or -1 when no record is stored or
     * it has no score yet.
     */
    private static double markScore() {
        JsonObject mark = PlatformServer.find("hw_marks", "examId", "mark-exam-1");
        return mark == null || !mark.has("score") ? -1 : mark.get("score").getAsDouble();
    }

    /** Labels on the answer (输入文字, the text, 确定 each), then ✕ on the last one; 提交 saves those left. */
    private static void labelsTakingTheLastOneOff(Activity screen, String... labels) {
        // Each label is typed into edit_text and confirmed. Removing the last drag_layout child
        // then keeps every label but the last, so "思路清楚", "再检查" leaves only 思路清楚 to be saved.
        for (String label : labels) {
            tap(screen, R.id.layout_input_text);
            ((EditText) screen.findViewById(R.id.edit_text)).setText(label);
            tap(screen, R.id.tv_confirm);
        }
        ViewGroup drawn = screen.findViewById(R.id.drag_layout);
        drawn.getChildAt(drawn.getChildCount() - 1).findViewById(R.id.iv_remove).performClick();
    }

    @Test
    public void aQuestionIsMarkedFromTheMarkingPageAndMarkedAgainFromItsHistory() throws Exception {
        X5BrowserActivity page = markingPage();
        js(page, "getByAnswerSheetItemIdWeb", "mark-exam-1", "item-1", "t1001", "1");
        NativeCorrectionActivity marking = open(awaitNextStarted(page), NativeCorrectionActivity.class);
        awaitTitle(marking, "第1题  (已阅0/2)");
        // Submitting before any score is chosen must store no mark, so markScore stays -1.
        tap(marking, R.id.tv_submit);
        assertEquals(-1, markScore(), 0);

        // Five points and one kept label must give a mark of 5 and a hw_labels record for 思路清楚,
        // with none for 再检查.
        tap(marking, R.id.tv_five_point);
        labelsTakingTheLastOneOff(marking, "思路清楚", "再检查");
        tap(marking, R.id.tv_submit);
        await(() -> markScore() == 5);
        await(() -> PlatformServer.find("hw_labels", "comments", "思路清楚") != null);
        assertNull(PlatformServer.find("hw_labels", "comments", "再检查"));
        // Submitted: the next answer of the question comes up, and the marked one is in the history strip.
        awaitTitle(marking, "第1题  (已阅1/2)");
        // The bottom score button shows the history strip. The strip is measured and laid out by
        // hand at 1080x200 so its children exist to be read and clicked.
        tap(marking, R.id.iv_bottom_score);
        RecyclerView history = marking.findViewById(R.id.review_history_recycler_view);
        await(() -> history.getAdapter().getItemCount() == 1);
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 200);
        assertTrue(texts(history), texts(history).contains("5分"));
        history.getChildAt(0).performClick();

        // The review screen edits the same mark: three points replace five, and hw_marks still
        // holds a single record.
        ReviewDetailsActivity review = open(awaitNextStarted(marking), ReviewDetailsActivity.class);
        awaitTitle(review, "第1题  (回评1/2)");
        tap(review, R.id.tv_three_point);
        assertEquals("3", ((TextView) review.findViewById(R.id.tv_total_score)).getText().toString());
        labelsTakingTheLastOneOff(review, "步骤完整", "字迹潦草");
        tap(review, R.id.tv_submit);
        await(() -> markScore() == 3);
        assertEquals(1, PlatformServer.store("hw_marks").size());
        await(() -> PlatformServer.find("hw_labels", "comments", "步骤完整") != null);
        assertNull(PlatformServer.find("hw_labels", "comments", "字迹潦草"));
    }

    @Test
    public void theMarkingPageHandsItsPicturesToTheDrawingScreen() throws Exception {
        X5BrowserActivity page = markingPage();
        // Picture URLs point at the stub server's /exam/answer/ path.
        String picture = PlatformServer.baseUrl() + "/exam/answer/";
        js(page, "callNativePaint", "{\"sourceImgList\":[{\"resourceId\":\"r-1\",\"resourceUrl\":\"" + picture + "1.png\"},"
                + "{\"resourceId\":\"r-2\",\"resourceUrl\":\"" + picture + "2.png\"}]}");
        // callNativePaint starts the drawing screen for a result, so its Intent is taken from the
        // started-for-result record.
        Intent next = shadowOf(page).getNextStartedActivityForResult().intent;
        NativeMarkActivity paint = open(next, NativeMarkActivity.class);
        assertEquals(2, ((ViewPager) paint.findViewById(R.id.viewpager)).getAdapter().getCount());
        // Nothing drawn: finishing leaves without an upload or a result.
        tap(paint, R.id.tv_finish);
        assertTrue(paint.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(paint).getResultCode());
    }

    /**
     * Searches the children before the view itself and returns the first GraffitiView found, depth
     * first.
     */
    private static GraffitiView graffiti(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GraffitiView found = graffiti(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof GraffitiView ? (GraffitiView) view : null;
    }

    /**
     * Dispatches one MotionEvent at (x, y) with down time and event time 0 and no meta state, then
     * recycles it.
     */
    private static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void marksDrawnOnTheAnswerPictureAreUploadedAndReachTheMarkingPage() throws Exception {
        // The student's answer picture, as the cloud bucket keeps it (a local file).
        File answer = new File(EyuApplication.I.getCacheDir(), "answer-r1.png");
        try (FileOutputStream out = new FileOutputStream(answer)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        X5BrowserActivity page = markingPage();
        // The resourceUrl here is the local file's absolute path.
        js(page, "callNativePaint", new JSONObject().put("sourceImgList", new JSONArray()
                .put(new JSONObject().put("resourceId", "r-1").put("resourceUrl", answer.getAbsolutePath()))).toString());
        Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
        NativeMarkActivity paint = open(request, NativeMarkActivity.class);
        // Waits for the pager to contain a GraffitiView, then drags from (5,5) to (30,20) with
        // down, move and up. After the drag, undo must be enabled.
        await(() -> graffiti(paint.findViewById(R.id.viewpager)) != null);
        GraffitiView picture = graffiti(paint.findViewById(R.id.viewpager));
        touch(picture, MotionEvent.ACTION_DOWN, 5, 5);
        touch(picture, MotionEvent.ACTION_MOVE, 30, 20);
        touch(picture, MotionEvent.ACTION_UP, 30, 20);
        assertTrue(paint.findViewById(R.id.iv_undo).isEnabled());

        // Finished: the marked picture is uploaded to the cloud and registered in the file centre.
        tap(paint, R.id.tv_finish);
        await(paint::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
        // The result's data extra is a JSON array. Its first entry must keep resourceId r-1 and
        // point at the stored files record through paintFid.
        JSONObject marked = new JSONArray(shadowOf(paint).getResultIntent().getStringExtra("data")).getJSONObject(0);
        assertEquals("r-1", marked.getString("resourceId"));
        JsonObject file = PlatformServer.find("files", "fid", marked.getString("paintFid"));
        assertEquals("group", file.get("businessType").getAsString());
        assertEquals(file.get("downloadUrl").getAsString(), marked.getString("paintDownloadUrl"));
        // paintDownloadUrl is a file URI, and the file it names must not be empty.
        assertTrue(new File(java.net.URI.create(marked.getString("paintDownloadUrl"))).length() > 0);

        // The marking page gets the drawing's addresses through its paintCompleted callback.
        shadowOf(page).receiveResult(request, Activity.RESULT_OK, shadowOf(paint).getResultIntent());
        WebView web = (WebView) ((X5WebView) page.findViewById(R.id.webView)).getView();
        // The page's WebView must have last evaluated a paintCompleted call that carries the new
        // paintFid.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:mothed.paintCompleted('") && js.contains(marked.getString("paintFid")));
    }

    /**
     * Counts hw_labels records whose comments equal the text exactly, iterating over a copy of the
     * store.
     */
    private static int labelsSaying(String comments) {
        int n = 0;
        for (JsonObject label : new ArrayList<>(PlatformServer.store("hw_labels"))) {
            n += comments.equals(label.get("comments").getAsString()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void theLabelsOfAMarkedAnswerAreNotSentAgainWithTheNextAnswer() throws Exception {
        X5BrowserActivity page = markingPage();
        js(page, "getByAnswerSheetItemIdWeb", "mark-exam-1", "item-1", "t1001", "1");
        NativeCorrectionActivity marking = open(awaitNextStarted(page), NativeCorrectionActivity.class);
        awaitTitle(marking, "第1题  (已阅0/2)");
        tap(marking, R.id.tv_five_point);
        labelsTakingTheLastOneOff(marking, "计算正确", "删掉");
        tap(marking, R.id.tv_submit);
        await(() -> markScore() == 5 && labelsSaying("计算正确") == 1);

        // The next answer: its own label only, on its own mark.
        awaitTitle(marking, "第1题  (已阅1/2)");
        tap(marking, R.id.tv_four_point);
        labelsTakingTheLastOneOff(marking, "格式规范", "删掉");
        tap(marking, R.id.tv_submit);
        // Each submit adds its own mark: two records in hw_marks, the first label still counted
        // once, and 格式规范 tied to mark-2.
        await(() -> labelsSaying("格式规范") == 1 && PlatformServer.store("hw_marks").size() == 2);
        assertEquals(1, labelsSaying("计算正确"));
        assertEquals("mark-2", PlatformServer.find("hw_labels", "comments", "格式规范").get("markId").getAsString());
    }

    @Test
    public void aRecordChosenInTheReviewHistoryShowsItsOwnLabels() throws Exception {
        X5BrowserActivity page = markingPage();
        js(page, "getByAnswerSheetItemIdWeb", "mark-exam-1", "item-1", "t1001", "1");
        NativeCorrectionActivity marking = open(awaitNextStarted(page), NativeCorrectionActivity.class);
        awaitTitle(marking, "第1题  (已阅0/2)");
        tap(marking, R.id.tv_five_point);
        labelsTakingTheLastOneOff(marking, "第一份批注", "删掉");
        tap(marking, R.id.tv_submit);
        await(() -> markScore() == 5 && labelsSaying("第一份批注") == 1);
        awaitTitle(marking, "第1题  (已阅1/2)");
        tap(marking, R.id.tv_four_point);
        labelsTakingTheLastOneOff(marking, "第二份批注", "删掉");
        tap(marking, R.id.tv_submit);
        await(() -> labelsSaying("第二份批注") == 1 && PlatformServer.store("hw_marks").size() == 2);

        // The history opens at the first record; the second one, chosen there, shows its own label.
        tap(marking, R.id.iv_bottom_score);
        RecyclerView history = marking.findViewById(R.id.review_history_recycler_view);
        await(() -> history.getAdapter().getItemCount() == 2);
        history.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        history.layout(0, 0, 1080, 200);
        // Child 0 of the laid-out strip opens review on the first record, whose label must show.
        history.getChildAt(0).performClick();
        ReviewDetailsActivity review = open(awaitNextStarted(marking), ReviewDetailsActivity.class);
        View labels = review.findViewById(R.id.drag_layout);
        await(() -> texts(labels).contains("第一份批注"));

        // In the review screen, child 1 of its own strip switches to the second record. Its label
        // must replace the first one's in the same drag_layout.
        tap(review, R.id.iv_bottom_score);
        RecyclerView records = review.findViewById(R.id.review_history_recycler_view);
        await(() -> records.getAdapter().getItemCount() == 2);
        records.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        records.layout(0, 0, 1080, 200);
        records.getChildAt(1).performClick();
        await(() -> texts(labels).contains("第二份批注"));
        assertTrue(texts(labels), !texts(labels).contains("第一份批注"));
    }
}
