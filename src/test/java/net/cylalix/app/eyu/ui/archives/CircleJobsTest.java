/*
 * Checks the class circle through ArchivesPublishService, ArchivesActivity's feed and the
 * link-share, range and detail screens. Posts and comments are kept by PlatformServer under
 * circlePosts and circleComments. setUp resets the store and signs in teacher01, whose class fills
 * the classVo that post writes into each seeded post, so that class's feed lists it. shows matches
 * visible text that is not editable by substring. feed finds the RecyclerView backed by
 * ClassCircleAdapter, and row returns only the feed's currently laid-out child that shows a text.
 */
package net.cylalix.app.eyu.ui.archives;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.ClassVo;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.growing.adapter.ClassCircleAdapter;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** JOBS.md "Class circle and growth records" through the app's screens and the platform stand-in, as 王老师. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
    /**
     * Reassigned when a test logs in as someone else, after which post writes that user's id, name
     * and class.
     */
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        // Each test starts with an empty circlePosts, which the exact size checks rely on.
        PlatformServer.reset();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    private static List<JsonObject> posts() {
        // Copies the stored posts into a new list, so callers index a snapshot.
        return new ArrayList<>(PlatformServer.store("circlePosts"));
    }

    private static boolean shows(View view, String text) {
        // EditText is left out so that text typed into an input box does not count as shown; a
        // substring is enough.
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The user's class as the publish screen sends it (classVo_). */
    private String classVo() {
        // A JSON array with one object, e.g. [{"className":"三年级1班","classId":…}], built by string
        // joining.
        return "[{\"className\":\"" + user.getClassname() + "\",\"classId\":\"" + user.getClassid() + "\"}]";
    }

    /** A post to the user's class kept by the stand-in, as publishing keeps it (newest last). */
    private JsonObject post(String id, String content) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("publisherId", user.getPersonid());
        p.addProperty("publisherName", user.getName());
        p.addProperty("publishContent", content);
        p.addProperty("classVo", classVo());
        p.addProperty("publishDate", System.currentTimeMillis());
        // Returns what add returns; one test mutates it afterwards, relying on it being the kept
        // post.
        return PlatformServer.add("circlePosts", p);
    }

    /** The class circle feed's list, and the row of it that shows the text. */
    private static RecyclerView feed(View view) {
        // Matched by adapter type, since the feed is not looked up by id.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ClassCircleAdapter) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = feed(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView feed, String text) {
        // Only attached children are checked, so a row scrolled out of view is not found.
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (shows(feed.getChildAt(i), text)) {
                return feed.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void postPublishedInTheBackgroundShowsInTheClassCircleFeed() {
        // Fills the same keys the publish screen hands the service, with an empty picture list so
        // nothing needs uploading.
        Bundle b = new Bundle();
        b.putString("id", "draft-1");
        b.putString("publisherName", user.getName());
        b.putString("publisherId", user.getPersonid());
        b.putString("publishContent", "今天的升旗仪式");
        b.putString("userType", user.getUsertype());
        b.putString("groupShowType_", "[\"2\"]");
        b.putString("groupShowName_", "[\"班级秀\"]");
        b.putString("classVo_", classVo());
        b.putString("schoolId", user.getOrgid());
        b.putString("schoolName", user.getOrganame());
        b.putString("gradeSectionId", "");
        b.putString("publishType", "其他");
        b.putString("journeyTemplate", "1");
        b.putStringArrayList("tempImagesPath", new ArrayList<String>());
        Intent send = new Intent(RuntimeEnvironment.getApplication(), ArchivesPublishService.class).putExtra("archive", b);
        // The service is created and sent one start command, with flags 0 and start id 1, with no
        // screen involved.
        Robolectric.buildService(ArchivesPublishService.class, send).create().startCommand(0, 1);
        await(() -> posts().size() == 1);
        assertEquals("今天的升旗仪式", posts().get(0).get("publishContent").getAsString());

        Activity circle = Robolectric.buildActivity(ArchivesActivity.class).setup().get();
        await(() -> shows(circle.getWindow().getDecorView(), "今天的升旗仪式"));
    }

    @Test
    public void theFeedOfAUserOutsideTheClassLeavesItsPostsOut() throws Exception {
        // The first post must go to 三年级1班; this is checked up front so that the later assertion
        // means something.
        assertEquals("三年级1班", user.getClassname());
        post("post-1", "三年级1班的动态");
        // Adds class-102 with member t2001, which is expected to be the account teacher02 signs in
        // as.
        JsonObject other = new JsonObject();
        other.addProperty("classId", "class-102");
        other.addProperty("className", "三年级2班");
        other.add("members", new JsonParser().parse("[\"t2001\"]"));
        PlatformServer.add("classes", other);
        // After this, post writes teacher02's class, so post-2 belongs to the other class.
        user = PlatformTestSupport.loginAs("teacher02", "Teach123");
        post("post-2", "三年级2班的动态");
        View decor = Robolectric.buildActivity(ArchivesActivity.class).setup().get().getWindow().getDecorView();
        // Waiting for the user's own post first ensures the feed has loaded, so the missing
        // class-101 post is really left out and not just still loading.
        await(() -> shows(decor, "三年级2班的动态"));
        assertFalse(shows(decor, "三年级1班的动态"));
    }

    @Test
    public void sharedLinkIsPostedAndAnEmptyLinkRefused() {
        ArchivesShow link = new ArchivesShow();
        link.setTitle("运动会报名");
        link.setContentUrl("https://example.org/sports");
        // isContentUrl 1 marks the item as a link to share.
        link.setIsContentUrl("1");
        link.setPicUrl("");
        link.setSmallPicUrl("");
        Activity share = Robolectric.buildActivity(ArchivesPublishLinkActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), link)).setup().get();
        ((EditText) share.findViewById(R.id.editText1)).setText("大家来报名");
        // rightBtn2 publishes; the post must carry the shared link as contentUrl.
        share.findViewById(R.id.rightBtn2).performClick();
        await(() -> posts().size() == 1);
        assertEquals("https://example.org/sports", posts().get(0).get("contentUrl").getAsString());
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same item is reopened with an empty link.
        link.setContentUrl("");
        Activity empty = Robolectric.buildActivity(ArchivesPublishLinkActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), link)).setup().get();
        empty.findViewById(R.id.rightBtn2).performClick();
        // The screen finishes without publishing, which the unchanged count of one proves.
        await(empty::isFinishing);
        assertEquals(1, posts().size());
    }

    @Test
    public void aTextPostWithoutPicturesIsSharedAsALink() {
        ArchivesShow text = new ArchivesShow();
        text.setTitle("明天春游");
        text.setContentUrl("https://example.org/post-3");
        text.setIsContentUrl("1");
        // Empty JSON arrays for the pictures still publish as a link post.
        text.setPicUrl("[]");
        text.setSmallPicUrl("[]");
        Activity share = Robolectric.buildActivity(ArchivesPublishLinkActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), text)).setup().get();
        share.findViewById(R.id.rightBtn2).performClick();
        await(() -> posts().size() == 1);
        assertEquals("https://example.org/post-3", posts().get(0).get("contentUrl").getAsString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aStudentsOwnClassIsTheRangeOnceEachTimeItIsConfirmed() throws Exception {
        JyUser student = PlatformTestSupport.loginAs("student01", "Student123");
        // Saved as the current user so the range screen works for the student.
        EyuApplication.I.saveObject(student, "eyu.user");
        // Confirming twice must still give exactly one class, the student's own, with no duplicate
        // from the first pass.
        for (int i = 0; i < 2; i++) {
            Activity range = Robolectric.buildActivity(ArchivesPubishRangeActivity.class).setup().get();
            range.findViewById(R.id.rightBtn2).performClick();
            ArrayList<ClassVo> classes = (ArrayList<ClassVo>) shadowOf(range).getResultIntent()
                    .getSerializableExtra(ArchivesPubishRangeActivity.EXTRA_PUBLISHCLASS);
            assertEquals(1, classes.size());
            assertEquals(student.getClassid(), classes.get(0).getClassId());
        }
    }

    @Test
    public void commentOnAPostIsListedAndAnEmptyOneRefused() {
        JsonObject p = new JsonObject();
        p.addProperty("id", "post-9");
        p.addProperty("publisherId", user.getPersonid());
        p.addProperty("publisherName", user.getName());
        p.addProperty("publishContent", "春游照片");
        p.addProperty("publishDate", System.currentTimeMillis());
        // Kept directly, without a classVo, since the detail screen only needs the id.
        PlatformServer.add("circlePosts", p);
        ArchivesShow show = new ArchivesShow();
        show.setId("post-9");
        show.setPublishContent("春游照片");
        Activity detail = Robolectric.buildActivity(ArchivesDetailActivity.class,
                new Intent().putExtra(ArchivesShow.class.getSimpleName(), show)).setup().get();
        // Sending with an empty box must only raise the 请输入评论内容 toast.
        detail.findViewById(R.id.btn_send).performClick();
        await(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
        EditText input = detail.findViewById(R.id.et_comment);
        input.setText("拍得真好");
        detail.findViewById(R.id.btn_send).performClick();
        // The box keeps the text until the reply clears it and loads the comments again.
        await(() -> input.length() == 0 && shows(detail.getWindow().getDecorView(), "拍得真好"));
        // The comment must also be kept by the server, not only shown.
        assertTrue(PlatformServer.find("circleComments", "content", "拍得真好") != null);
    }

    @Test
    public void aPostShowsItsOwnPicturesAndVideoAndNoMadeUpMedia() {
        JsonObject sports = post("post-1", "运动会照片");
        // Sets two picture URLs and one video URL on the kept post after it was added.
        sports.addProperty("picUrl", "[\"" + PlatformServer.baseUrl() + "/pics/a.png\",\"" + PlatformServer.baseUrl() + "/pics/b.png\"]");
        sports.addProperty("videoUrl", PlatformServer.baseUrl() + "/videos/run.mp4");
        post("post-2", "今天下雨");
        View decor = Robolectric.buildActivity(ArchivesActivity.class).setup().get().getWindow().getDecorView();
        await(() -> shows(decor, "今天下雨"));
        View plain = row(feed(decor), "今天下雨");
        // 每日早睡 is text from none of the seeded posts, so a post without media must not show it.
        assertFalse(shows(plain, "每日早睡"));
        // A post without media keeps both the audio view and the nine-grid layout hidden.
        assertEquals(View.GONE, plain.findViewById(R.id.item_audio).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.growing_nine_grid_layout).getVisibility());
        await(() -> shows(decor, "运动会照片"));
        // Three cells, matching the post's two pictures and one video.
        assertEquals(3, ((GridView) row(feed(decor), "运动会照片").findViewById(R.id.grid)).getAdapter().getCount());
    }

    @Test
    public void theFeedsLastShortPageLoadsOnPullingUpAtItsEnd() {
        // 21 posts are added oldest first, so post 21 is the newest.
        for (int i = 1; i <= 21; i++) {
            post("post-" + i, "第" + i + "条动态");
        }
        View decor = Robolectric.buildActivity(ArchivesActivity.class).setup().get().getWindow().getDecorView();
        await(() -> shows(decor, "第21条动态"));
        RecyclerView list = feed(decor);
        // Scrolling to the end until post 2 shows proves the first load is complete, leaving post
        // 1 for the next, short page.
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(decor, "第2条动态");
        });
        // A pull up on the feed's refresh layout, as a finger does.
        View layout = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // A drag from y 400 up to y 50 over 150 ms: down, two moves, then up, all at x 100.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 50, 0));
        // Post 1 appears only if the pull at the end loaded the last page.
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return shows(decor, "第1条动态");
        });
    }
}
