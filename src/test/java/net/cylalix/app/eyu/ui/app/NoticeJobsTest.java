/*
 * Tests notices, scores and teaching news. Each test calls ContactTestSupport.start with its own
 * account, and signIn switches the saved user without resetting PlatformServer, so a notice sent
 * by the teacher is still there when the parent reads it. Screens are built with Robolectric, and
 * the tests check both what they show and the records they write to PlatformServer.
 */
package net.cylalix.app.eyu.ui.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AppTeachDetail;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notices (send to a class, read the detail), scores and teaching news. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    /** Signs in without resetting the stand-in, so what was sent before stays. */
    private static void signIn(String account, String password) throws Exception {
        // Writes the logged-in user under eyu.user, the key the app reads the current user from.
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
    }

    /**
     * Fills and sends the notice but does not wait; with toClass false no receiver is chosen.
     */
    private static ClassNotifyCreateActivity writeNotice(String title, String text, boolean toClass) {
        // The screen clears the shared choice when destroyed, which a finished screen here never is.
        ChooseManager.getInstance().clear();
        ClassNotifyCreateActivity create = Robolectric.buildActivity(ClassNotifyCreateActivity.class).setup().get();
        if (toClass) {
            Organize cls = new Organize();
            cls.organizeId = "class-101";
            cls.organizeName = "三年级1班";
            cls.isClass = true;
            ChooseManager.getInstance().addOrganise(cls);
        }
        ((EditText) create.findViewById(R.id.et_title)).setText(title);
        ((EditText) create.findViewById(R.id.et_content)).setText(text);
        // The send button is pressed; callers wait for isFinishing or check the toast.
        create.findViewById(R.id.rightBtn6).performClick();
        return create;
    }

    @Test
    public void aNoticeSentToAClassReachesItsParentsAndShowsInTheDetail() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        ClassNotifyCreateActivity create = writeNotice("春游通知", "周五春游，请准备午餐。", true);
        PlatformTestSupport.await(create::isFinishing);
        JsonObject notice = PlatformServer.find("notices", "title", "春游通知");
        assertNotNull(notice);
        // The teacher's notice reaches parent p1001 through the class, which shows in the
        // recipients.
        assertTrue(notice.get("recipients").toString().contains("p1001"));

        signIn("parent01", "Parent123");
        String id = notice.get("id").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppClassDetailActivity.class)
                .putExtra("id", id).putExtra("content", "{\"schoolnotificationid\":\"" + id + "\"}");
        AppClassDetailActivity detail = Robolectric.buildActivity(AppClassDetailActivity.class, intent).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(detail, "周五春游，请准备午餐。"));
        // Opening the detail as the parent is expected to write a read receipt for the notice.
        PlatformTestSupport.await(() -> PlatformServer.find("noticeReceipts", "noticeId", id) != null);
    }

    @Test
    public void aNoticeWithoutReceiversIsNotSent() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        ClassNotifyCreateActivity create = writeNotice("无人通知", "内容", false);
        // Without a receiver the screen shows the toast at once, before any request, so no wait is
        // needed.
        assertEquals("请选择发送范围", ShadowToast.getTextOfLatestToast());
        assertTrue(!create.isFinishing());
        assertNull(PlatformServer.find("notices", "title", "无人通知"));
    }

    @Test
    public void aStudentOpensAScoreSheetFromTheScoreNotices() throws Exception {
        ContactTestSupport.start("student01", "Student123");
        NoticeResultActivity list = Robolectric.buildActivity(NoticeResultActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(list, "三年级1班期中考试成绩"));
        // The ListView is the root view of the layout, the first child of the content frame.
        ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // Clicking position 0 opens the first score notice.
        rows.performItemClick(rows, 0, 0);
        Intent next = PlatformTestSupport.awaitNextStarted(list);
        ResultDetailActivity detail = Robolectric.buildActivity(ResultDetailActivity.class, next).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(detail, "语文"));
        // The sheet shows only this student's scores, so another seeded student's name must not
        // appear.
        assertTrue(!ContactTestSupport.shows(detail, "刘小红"));
    }

    @Test
    public void teachingNewsIsListedOpenedAndCommented() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppTeachListActivity.class)
                .putExtra("title_name", "教学资讯").putExtra("kindId", "kind-teach");
        AppTeachListActivity list = Robolectric.buildActivity(AppTeachListActivity.class, intent).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(list, "如何上好一节复习课"));
        // The ListView is the third child of the layout root.
        ListView rows = (ListView) ((ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(2);
        rows.performItemClick(rows, 0, 0);
        Intent next = PlatformTestSupport.awaitNextStarted(list);
        assertEquals(AppTeachDetailActivity.class.getName(), next.getComponent().getClassName());
        // The article screen is given the article id kind-1.
        assertEquals("kind-1", next.getStringExtra("id"));

        // The comments screen is opened here on its own, without the article screen whose count it refreshes.
        AppTeachListActivity.comment_count = null;
        // Only the id is set; the comments screen needs the article id and the kind passed as
        // type.
        JsonObject article = new JsonObject();
        article.addProperty("id", "kind-1");
        Intent comments = new Intent(RuntimeEnvironment.getApplication(), AppTeachCommentsActivity.class)
                .putExtra("type", "kind-teach").putExtra(AppTeachDetail.class.getSimpleName(),
                        new Gson().fromJson(article, AppTeachDetail.class));
        AppTeachCommentsActivity screen = Robolectric.buildActivity(AppTeachCommentsActivity.class, comments).setup().get();
        // The input box and send button are the second and third children of the layout root.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("很实用");
        root.getChildAt(2).performClick();
        // A sent comment shows as the sender's name, a colon and the text.
        PlatformTestSupport.await(() -> ContactTestSupport.shows(screen, "王老师: 很实用"));
        assertEquals("很实用", PlatformServer.find("teachComments", "articleId", "kind-1").get("content").getAsString());
    }
}
