package net.cylalix.app.eyu.ui.spatial;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
import net.cylalix.app.eyu.ui.spatial.view.LeaveMessageHomeActivity;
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
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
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

    @Test
    public void messageLeftInAFriendsSpaceIsListedAndKept() {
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

        board.findViewById(R.id.btn_send).performClick();
        await(() -> "请输入留言内容".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) board.findViewById(R.id.et_message)).setText("下周家访");
        board.findViewById(R.id.btn_send).performClick();
        await(() -> shows(board.getWindow().getDecorView(), "下周家访"));
        JsonObject kept = PlatformServer.find("spaceMessages", "content", "下周家访");
        assertNotNull(kept);
        assertEquals(user.getPersonid(), kept.get("userid").getAsString());
        assertEquals("t2001", kept.get("objectid").getAsString());
    }
}
