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

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.spatial.view.SpatialHomeActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A post of the feed opened on its detail screen, where it is liked. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    @Test
    public void aPostOpenedFromTheFeedIsLikedAndCommentedOnItsDetail() {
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
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        await(() -> WorkTabTestSupport.withText(home.getWindow().getDecorView(), "运动会开幕") != null);
        View item = WorkTabTestSupport.withText(home.getWindow().getDecorView(), "运动会开幕");
        while (!(item.getParent() instanceof AbsListView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(home);
        assertEquals(DongTDetailActivity.class.getName(), next.getComponent().getClassName());

        DongTDetailActivity detail = Robolectric.buildActivity(DongTDetailActivity.class, next).setup().get();
        assertNotNull(WorkTabTestSupport.withText(detail.getWindow().getDecorView(), "运动会开幕"));
        WorkTabTestSupport.click(detail.findViewById(R.id.tv_zan));
        await(() -> detail.findViewById(R.id.tv_zan).isSelected());
        assertTrue(PlatformServer.find("circleLikes", "postId", "post-41") != null);
        assertEquals("赞 1", ((TextView) detail.findViewById(R.id.tv_tab2)).getText().toString());

        detail.clickSendBtn("加油！");
        await(() -> PlatformServer.find("articleComments", "content", "加油！") != null);
        assertEquals("post-41", PlatformServer.find("articleComments", "content", "加油！").get("postid").getAsString());
    }
}
