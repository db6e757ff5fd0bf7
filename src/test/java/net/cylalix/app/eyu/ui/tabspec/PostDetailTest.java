/*
 * Adds a post to the stub PlatformServer, opens it from SpatialHomeActivity's feed on
 * DongTDetailActivity, and checks likes, comments and forwards against the stub's tables and the
 * detail's counters. Forwarding runs through ForwardPopwindowUtil, which is started as an
 * activity. A separate test builds a forward of a deleted post straight from trend JSON.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.spatial.bean.SpatialBean;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.ForwardBean;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A post of the feed opened on its detail screen, where it is liked, commented on and forwarded. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    /**
     * The signed-in teacher, used to check who a forward is kept for and to pass as jyUser to the
     * detail screen.
     */
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    @Test
    public void aPostOpenedFromTheFeedIsLikedAndCommentedOnItsDetail() {
        DongTDetailActivity detail = openDetail();
        assertNotNull(WorkTabTestSupport.withText(detail.getWindow().getDecorView(), "运动会开幕"));
        WorkTabTestSupport.click(detail.findViewById(R.id.tv_zan));
        // The like is sent to the stub, so the test waits for tv_zan to become selected. The like
        // must then be kept for post-41, and the likes tab must read "赞 1".
        await(() -> detail.findViewById(R.id.tv_zan).isSelected());
        assertTrue(PlatformServer.find("circleLikes", "postId", "post-41") != null);
        assertEquals("赞 1", ((TextView) detail.findViewById(R.id.tv_tab2)).getText().toString());

        // clickSendBtn is called directly with the text, bypassing the input box. The comment must
        // be kept with postid post-41.
        detail.clickSendBtn("加油！");
        await(() -> PlatformServer.find("articleComments", "content", "加油！") != null);
        assertEquals("post-41", PlatformServer.find("articleComments", "content", "加油！").get("postid").getAsString());
    }

    @Test
    public void aPostIsForwardedWithANoteFromItsDetail() {
        DongTDetailActivity detail = openDetail();
        WorkTabTestSupport.click(detail.findViewById(R.id.tv_zf));
        Intent next = PlatformTestSupport.awaitNextStarted(detail);
        // The forward button starts ForwardPopwindowUtil as an activity, built here from that
        // intent so its fields can be read and filled.
        assertEquals(ForwardPopwindowUtil.class.getName(), next.getComponent().getClassName());
        ForwardPopwindowUtil forward = Robolectric.buildActivity(ForwardPopwindowUtil.class, next).setup().get();
        // The forward screen must show the post's text, and its note field takes the note that is
        // then sent.
        assertEquals("运动会开幕", forward.tv_content.getText().toString());
        forward.et_content.setText("转给大家看看");
        WorkTabTestSupport.click(forward.findViewById(R.id.tv_forward));
        await(forward::isFinishing);
        // The forward is kept in trends_forwards under the post's id, with the note in
        // CONTNT_FORWARD and the signed-in person as USER_SYS_CODE.
        JsonObject kept = PlatformServer.find("trends_forwards", "tid", "post-41");
        assertEquals("转给大家看看", kept.get("CONTNT_FORWARD").getAsString());
        assertEquals(user.getPersonid(), kept.get("USER_SYS_CODE").getAsString());
        assertEquals("转发 1", ((TextView) detail.findViewById(R.id.tv_tab0)).getText().toString());
        // the forwards tab lists it
        WorkTabTestSupport.click(detail.findViewById(R.id.tv_tab0));
        // mFragments[0] is the tab behind tv_tab0, the forwards list.
        DongTaiFragment forwards = (DongTaiFragment) detail.mFragments[0];
        BaseQuickAdapter<?, ?>[] list = new BaseQuickAdapter<?, ?>[1];
        // Waits until the fragment has its RecyclerView and adapter, and the adapter holds exactly
        // the one new forward.
        await(() -> forwards.recyclerView != null && (list[0] = (BaseQuickAdapter<?, ?>) forwards.recyclerView.getAdapter()) != null
                && list[0].getData().size() == 1);
        assertEquals("转给大家看看", ((ForwardBean) list[0].getData().get(0)).CONTNT_FORWARD);
        assertEquals("王老师", ((ForwardBean) list[0].getData().get(0)).USER_NAME);
    }

    @Test
    public void aForwardOfADeletedPostOpensOnItsDetail() throws Exception {
        // a forward whose original post was deleted, as the space's trend list gives it
        JSONObject trend = new JSONObject()
                .put("id", "fw-7").put("user_id", user.getPersonid()).put("user_name", "王老师")
                .put("typename", "post").put("content", "{{delete}}").put("show_startid", true)
                .put("startid_user_id", "t2001").put("startid_user_name", "李老师的班主任助理")
                .put("startid_action_title", "发表了文章").put("img_list", new JSONArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DongTDetailActivity.class)
                .putExtra("bean", SpatialBean.paserBean(trend)).putExtra("jyUser", user);
        DongTDetailActivity detail = Robolectric.buildActivity(DongTDetailActivity.class, intent).setup().get();
        // The detail must show "该内容已删除" in place of the post's text.
        assertNotNull(WorkTabTestSupport.withText(detail.getWindow().getDecorView(), "该内容已删除"));
    }

    /** The post "运动会开幕" in the space's feed, opened on its detail screen. */
    private DongTDetailActivity openDetail() {
        // picUrl and smallPicUrl are JSON strings holding empty arrays, and publishDate is now in
        // milliseconds, so the post has no pictures and is the newest in the feed.
        JsonObject p = new JsonObject();
        p.addProperty("id", "post-41");
        p.addProperty("publisherId", "t2001");
        p.addProperty("publisherName", "李老师");
        p.addProperty("publishContent", "运动会开幕");
        p.addProperty("picUrl", "[]");
        p.addProperty("smallPicUrl", "[]");
        p.addProperty("publishDate", System.currentTimeMillis());
        PlatformServer.add("circlePosts", p);

        Activity home = Robolectric.buildActivity(SpatialHomeActivity.class).setup().get();
        // Advances the main looper by one second so that delayed tasks posted while the feed
        // screen started get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> WorkTabTestSupport.withText(home.getWindow().getDecorView(), "运动会开幕") != null);
        View item = WorkTabTestSupport.withText(home.getWindow().getDecorView(), "运动会开幕");
        // Climbs to the item view the feed's AbsListView holds, so performClick triggers the
        // list's item click.
        while (!(item.getParent() instanceof AbsListView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(home);
        assertEquals(DongTDetailActivity.class.getName(), next.getComponent().getClassName());

        return Robolectric.buildActivity(DongTDetailActivity.class, next).setup().get();
    }
}
