/*
 * Drives the personal-space screens under Robolectric against the in-process stub platform server,
 * logged in as one teacher account, and checks both what each screen shows and which records the
 * server keeps afterwards. Each test seeds server stores directly, builds an activity with its
 * intent extras, clicks its views, and then polls with await until the asynchronous replies have
 * landed. The server is reset before each test, and several checks compare stored owner fields
 * with the logged-in user's person id. Two recursive helpers search a view tree: one for visible
 * text and one for the first EditText.
 */
package net.cylalix.app.eyu.ui.spatial;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.archives.views.ArchivesPullToRefreshAutoLoadListView;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialAlbumBean;
import net.cylalix.app.eyu.ui.spatial.view.LeaveMessageHomeActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialCreateAlbumActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialFriendsActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialPublishPostActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialSelectAlbumActivity;
import net.cylalix.app.eyu.ui.spatial.view.widget.SpatialVisitorsActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md "Personal space": the space's message board, as 王老师 (t1001) in 李老师's (t2001) space. */
@RunWith(RobolectricTestRunner.class)
public class SpaceJobsTest {
    /**
     * The logged-in account from setUp; tests use its person id and name to seed records and to
     * check the owner fields the app writes.
     */
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        // Clearing the server between tests keeps one test's records from satisfying another
        // test's find or shows checks.
        PlatformServer.reset();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    /**
     * Walks the tree depth first and stops at the first TextView whose text contains the
     * substring, so text decorated by the app still matches. isShown also requires every ancestor
     * to be visible, so hidden views never count; a negative result therefore means nothing
     * visible carries the text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Leaves that are neither TextView nor ViewGroup, such as images, fall through to false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void messageLeftInAFriendsSpaceIsListedAndKept() {
        // A top-level message (pid "-1") already in the friend's space, so the board must list
        // existing messages, not just the one this test sends.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("id", 1);
        earlier.addProperty("pid", "-1");
        earlier.addProperty("objectid", "t2001");
        earlier.addProperty("userid", "p1001");
        earlier.addProperty("username", "张家长");
        earlier.addProperty("content", "谢谢李老师");
        PlatformServer.store("spaceMessages").add(earlier);

        Activity board = Robolectric.buildActivity(LeaveMessageHomeActivity.class,
                new Intent().putExtra("userId", "t2001").putExtra("userName", "李老师")).setup().get();
        await(() -> shows(board.getWindow().getDecorView(), "谢谢李老师"));

        // Sending while the box is empty must only raise a toast.
        board.findViewById(R.id.btn_send).performClick();
        await(() -> "请输入留言内容".equals(ShadowToast.getTextOfLatestToast()));

        EditText input = board.findViewById(R.id.et_message);
        input.setText("下周家访");
        board.findViewById(R.id.btn_send).performClick();
        // The box keeps the text until the reply clears it and lists the message.
        await(() -> input.length() == 0 && shows(board.getWindow().getDecorView(), "下周家访")
                && PlatformServer.find("spaceMessages", "content", "下周家访") != null);
        // The await result is not kept, so the record is fetched again; the author must be the
        // logged-in user and the object the space owner passed in the intent.
        JsonObject kept = PlatformServer.find("spaceMessages", "content", "下周家访");
        assertNotNull(kept);
        assertEquals(user.getPersonid(), kept.get("userid").getAsString());
        assertEquals("t2001", kept.get("objectid").getAsString());
    }

    @Test
    public void aReplyDeletedJustBeforeLeavingTheBoardIsDeletedWithoutACrash() {
        // Seeds a top-level message and a reply to it (pid "1" points at id 1) written by the
        // logged-in user, so the reply is one that user may delete.
        for (String[] m : new String[][]{{"1", "-1", "p1001", "张家长", "谢谢李老师"},
                {"2", "1", user.getPersonid(), user.getName(), "周五家访"}}) {
            JsonObject message = new JsonObject();
            message.addProperty("id", Integer.parseInt(m[0]));
            message.addProperty("pid", m[1]);
            message.addProperty("objectid", "t2001");
            message.addProperty("userid", m[2]);
            message.addProperty("username", m[3]);
            message.addProperty("content", m[4]);
            PlatformServer.store("spaceMessages").add(message);
        }
        org.robolectric.android.controller.ActivityController<LeaveMessageHomeActivity> board =
                Robolectric.buildActivity(LeaveMessageHomeActivity.class, new Intent().putExtra("userId", "t2001")).setup();
        View screen = board.get().getWindow().getDecorView();
        await(() -> shows(screen, "周五家访"));
        // The row reads name, a full-width colon, then content; long-pressing it starts the
        // delete, and the activity is torn down at once, so the server reply arrives after the
        // screen is gone.
        net.cylalix.app.eyu.ui.tabspec.WorkTabTestSupport.withText(screen, user.getName() + "：周五家访").performLongClick();
        board.pause().stop().destroy();

        // The record must still vanish; the second await then polls until the clock passes end
        // (now plus 1000 ms), keeping the test alive a further second while late callbacks run.
        await(() -> PlatformServer.find("spaceMessages", "content", "周五家访") == null);
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void albumNeedsANameAndIsCreatedInOnesOwnSpace() {
        Activity create = Robolectric.buildActivity(SpatialCreateAlbumActivity.class).setup().get();
        // The first save has no name, so it must toast and store no album for the user.
        create.findViewById(R.id.rightBtn6).performClick();
        assertEquals("相册标题不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(PlatformServer.find("spaceAlbums", "createuserid", user.getPersonid()));

        ((EditText) create.findViewById(R.id.edit_album_name)).setText("运动会");
        create.findViewById(R.id.rightBtn6).performClick();
        // Success shows as the activity finishing; its result must carry the new album's server id
        // under CREATE_ALBUM_ID.
        await(create::isFinishing);
        JsonObject album = PlatformServer.find("spaceAlbums", "name", "运动会");
        assertNotNull(album);
        assertEquals(user.getPersonid(), album.get("createuserid").getAsString());
        assertEquals(album.get("id").getAsString(),
                shadowOf(create).getResultIntent().getStringExtra(SpatialCreateAlbumActivity.CREATE_ALBUM_ID));
    }

    @Test
    public void anAlbumCreatedWhileChoosingOneIsListedAndChosen() {
        // The action button starts the create screen; the test builds that screen from the
        // captured intent and later hands its result back with receiveResult, as the framework
        // would on return.
        Activity select = Robolectric.buildActivity(SpatialSelectAlbumActivity.class).setup().get();
        select.findViewById(R.id.rightBtn6).performClick();
        Intent toCreate = shadowOf(select).getNextStartedActivity();
        Activity create = Robolectric.buildActivity(SpatialCreateAlbumActivity.class, toCreate).setup().get();
        ((EditText) create.findViewById(R.id.edit_album_name)).setText("春游");
        create.findViewById(R.id.rightBtn6).performClick();
        await(create::isFinishing);
        shadowOf(select).receiveResult(toCreate, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        await(() -> shows(select.getWindow().getDecorView(), "春游"));

        android.widget.ListView list = ((ArchivesPullToRefreshAutoLoadListView) select.findViewById(R.id.listView)).getRefreshableView();
        // Item positions count header views, so the first data row sits at the header count; the
        // test expects the new album there and in the returned SELECT_ALBUM extra.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row), row, row);
        SpatialAlbumBean chosen = (SpatialAlbumBean) shadowOf(select).getResultIntent()
                .getSerializableExtra(SpatialSelectAlbumActivity.SELECT_ALBUM);
        assertEquals("春游", chosen.name);
        assertEquals(PlatformServer.find("spaceAlbums", "name", "春游").get("id").getAsString(), chosen.id);
    }

    @Test
    public void visitorsOfOnesSpaceAreListedWithTheirCount() {
        // A visit to the user's own space; lasttime is in seconds since the epoch and date_name is
        // today's date in yyyy-MM-dd form.
        JsonObject visit = new JsonObject();
        visit.addProperty("objectid", user.getPersonid());
        visit.addProperty("visitorid", "p1001");
        visit.addProperty("visitorname", "张家长");
        visit.addProperty("lasttime", System.currentTimeMillis() / 1000);
        visit.addProperty("date_name", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        PlatformServer.store("spaceVisits").add(visit);

        Activity visitors = Robolectric.buildActivity(SpatialVisitorsActivity.class,
                new Intent().putExtra("userId", user.getPersonid())).setup().get();
        await(() -> shows(visitors.getWindow().getDecorView(), "张家长"));
        // With one seeded visit the total label counts 1, and the title is the one shown for the
        // user's own space.
        assertEquals("访客总量: 1", ((TextView) visitors.findViewById(R.id.total_num)).getText().toString());
        assertEquals("我的访客", ((TextView) visitors.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Returns the first EditText in depth-first child order, or null if none; edit_content may be
     * the editor itself or hold it further down the tree.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void postWrittenInOnesSpaceNeedsATitleAndShowsOnTheSpaceHome() {
        Activity write = Robolectric.buildActivity(SpatialPublishPostActivity.class).setup().get();
        // Body text without a title must be rejected with a toast.
        firstEditText(write.findViewById(R.id.edit_content)).setText("今天带学生去植物园。");
        write.findViewById(R.id.rightBtn6).performClick();
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) write.findViewById(R.id.edit_title)).setText("植物园一日");
        write.findViewById(R.id.rightBtn6).performClick();
        await(write::isFinishing);
        assertEquals("发送收获成功", ShadowToast.getTextOfLatestToast());
        // Content is checked with contains, so the stored text may carry more than what was typed.
        JsonObject post = PlatformServer.find("articles", "title", "植物园一日");
        assertNotNull(post);
        assertEquals(user.getPersonid(), post.get("userid").getAsString());
        assertTrue(post.get("content").getAsString().contains("植物园"));

        Activity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        // Idling the main looper lets delayed work run before polling starts; the home shows the
        // title wrapped in book-title brackets, followed by the body.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> shows(home.getWindow().getDecorView(), "《植物园一日》")
                && shows(home.getWindow().getDecorView(), "今天带学生去植物园。"));
    }

    @Test
    public void spaceHomeListsThePostsOfOnesCircle() {
        // Picture fields are empty JSON arrays given as strings, and publishDate is in
        // milliseconds, unlike the seconds used for visits.
        JsonObject p = new JsonObject();
        p.addProperty("id", "post-31");
        p.addProperty("publisherId", user.getPersonid());
        p.addProperty("publisherName", user.getName());
        p.addProperty("publishContent", "秋游合影");
        p.addProperty("picUrl", "[]");
        p.addProperty("smallPicUrl", "[]");
        p.addProperty("publishDate", System.currentTimeMillis());
        PlatformServer.add("circlePosts", p);

        Activity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        // The home refreshes half a second after it opens.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> shows(home.getWindow().getDecorView(), "秋游合影"));
    }

    @Test
    public void aFriendsSpaceListsTheirPostsAndCountsAndKeepsTheVisitAndTheFollow() {
        Activity space = Robolectric.buildActivity(SpatialFriendsActivity.class,
                new Intent().putExtra("userId", "t2001").putExtra("userName", "李老师")).setup().get();
        View screen = space.getWindow().getDecorView();
        // The titles checked here are not stored by this test, so they come from the server's own
        // data after reset; one title must show and another must not, and the article counter must
        // read 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> shows(screen, "《春天的校园》") && shows(screen, "李老师的主页"));
        assertFalse(shows(screen, "一堂数学课"));
        await(() -> "1".equals(((TextView) space.findViewById(R.id.tv_wenzhang_num)).getText().toString()));
        // Merely opening the friend's space must store a visit by the logged-in user to t2001.
        JsonObject visit = PlatformServer.find("spaceVisits", "visitorid", user.getPersonid());
        assertNotNull(visit);
        assertEquals("t2001", visit.get("objectid").getAsString());

        // The follow button becomes visible only after the screen has loaded; clicking it must
        // swap in the cancel button and store a follow record.
        await(() -> space.findViewById(R.id.btn_add_atten).getVisibility() == View.VISIBLE);
        space.findViewById(R.id.btn_add_atten).performClick();
        await(() -> space.findViewById(R.id.btn_cancl_atten).getVisibility() == View.VISIBLE);
        JsonObject follow = PlatformServer.find("follows", "personid", user.getPersonid());
        assertNotNull(follow);
        assertEquals("t2001", follow.get("objectid").getAsString());
    }

    @Test
    public void imagePreviewOpensAtTheChosenPictureAndCountsWhileTurning() {
        // Three pictures with Index 2, which is zero-based, so the counter opens at 3/3.
        java.util.ArrayList<String> urls = new java.util.ArrayList<>(java.util.Arrays.asList(
                "http://files.example/a.jpg", "http://files.example/b.jpg", "http://files.example/c.jpg"));
        Activity preview = Robolectric.buildActivity(SpatialImagePreviewActivity.class,
                new Intent().putStringArrayListExtra("UrlList", urls).putExtra("Index", 2)).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shows(preview.findViewById(R.id.title_bar), "3/3"));
        // No await follows, so the counter must already read 1/3 when setCurrentItem returns.
        pager.setCurrentItem(0);
        assertTrue(shows(preview.findViewById(R.id.title_bar), "1/3"));
    }
}
