/*
 * Robolectric tests for friend requests, fans, follows and the people-of-interest screen, each
 * starting logged in as teacher01 through ContactTestSupport.start. Each test builds a screen,
 * acts on it, and checks the result either in PlatformServer stores ("friendApplies", "friends",
 * "follows") or by waiting for a name to appear or disappear. follow writes follow records
 * straight into the store, so the lists read data no screen has written. The two refresh-failure
 * tests break the space service in different ways, an unreachable spaceUrl and a rerouted path
 * that answers with an error code. Both expect the refresh to end and the network toast to show.
 */
package net.cylalix.app.eyu.ui.addressbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Friends, friend requests, fans and the people of interest. */
@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {

    @Before
    public void setUp() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
    }

    /**
     * Builds the verify screen for a contact that carries only a person id, with enter_type 0.
     */
    private static FriendVerifyActivity verifyScreenFor(String personId) {
        Contact parent = new Contact();
        parent.setPersonId(personId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendVerifyActivity.class)
                .putExtra("friend", parent).putExtra("enter_type", 0);
        return Robolectric.buildActivity(FriendVerifyActivity.class, intent).setup().get();
    }

    @Test
    public void aFriendRequestMakesBothFriends() {
        FriendVerifyActivity verify = verifyScreenFor("p1001");
        ((EditText) verify.findViewById(R.id.input_edt)).setText("我是王老师");
        verify.findViewById(R.id.rightBtn4).performClick();
        // The screen finishes once the request has gone through, so isFinishing is the signal that
        // it is done.
        PlatformTestSupport.await(verify::isFinishing);
        // The request is stored with the typed message as its remark, and a friends record now
        // links p1001 to t1001, which makes the two friends.
        assertEquals("我是王老师", PlatformServer.find("friendApplies", "friendid", "p1001").get("remark").getAsString());
        assertEquals("t1001", PlatformServer.find("friends", "personid", "p1001").get("friendid").getAsString());
    }

    @Test
    public void aRequestWithoutAMessageIsNotSent() {
        FriendVerifyActivity verify = verifyScreenFor("p1001");
        // The screen starts with a greeting filled in; the person clears it.
        ((EditText) verify.findViewById(R.id.input_edt)).setText("");
        verify.findViewById(R.id.rightBtn4).performClick();
        assertEquals("请填写验证信息", ShadowToast.getTextOfLatestToast());
        assertTrue(!verify.isFinishing());
        // find returns null when no record matches, which shows that nothing was written for
        // teacher01.
        assertNull(PlatformServer.find("friends", "personid", "t1001"));
    }

    @Test
    public void aFollowerShowsAmongTheFans() {
        // s1001 following t1001 is what makes s1001 a fan. The reverse follow is added as well
        // before the fans screen loads.
        follow("s1001", "t1001");
        follow("t1001", "s1001");
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(fans, "张小明"));
        assertNotNull(PlatformServer.find("follows", "objectid", "t1001"));
    }

    @Test
    public void oneFollowedShowsAmongTheFollows() {
        follow("t1001", "s1001");
        AttensListActivity follows = Robolectric.buildActivity(AttensListActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(follows, "张小明"));
    }

    @Test
    public void oneNoLongerFollowedLeavesTheFollowsOnRefresh() {
        follow("t1001", "s1001");
        AttensListActivity follows = Robolectric.buildActivity(AttensListActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(follows, "张小明"));
        // Emptying the store and then refreshing makes the next fetch return no follows, so the
        // name must disappear from the list.
        PlatformServer.store("follows").clear();
        ((SmartRefreshLayout) follows.findViewById(R.id.refreshLayout)).autoRefresh();
        PlatformTestSupport.await(() -> !ContactTestSupport.shows(follows, "张小明"));
    }

    @Test
    public void aFailedRefreshOfThePeopleOfInterestEndsAndIsTold() throws Exception {
        // the space service the recommendations come from can't be reached
        PlatformServer.find("accounts", "personid", "t1001").addProperty("spaceUrl", "http://127.0.0.1:1");
        // The user is logged in and saved again after spaceUrl is changed, so the saved user
        // carries the unreachable address.
        net.cylalix.app.eyu.EyuApplication.I.saveObject(PlatformTestSupport.loginAs("teacher01", "Teach123"), "eyu.user");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MayIntrestListActivity.class)
                .putExtra("mRecommentList", new java.util.ArrayList<Contact>());
        MayIntrestListActivity screen = Robolectric.buildActivity(MayIntrestListActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // The state returns to None once the refresh has finished, whether it succeeded or failed,
        // so this wait also covers the failure path.
        PlatformTestSupport.await(() -> refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
        assertEquals(screen.getString(R.string.network_nogood), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefreshOfThePeopleOfInterestThatTheSpaceRefusesEndsAndIsTold() throws Exception {
        String path = "/index.php?r=openapi/friendship/friendship";
        // The current handler is kept so that finally can put it back and later tests get normal
        // answers.
        PlatformServer.Handler served = PlatformServer.handler(path);
        // The route answers with code 100001 and an access_token message instead of a list.
        PlatformServer.route(path, c -> "{\"code\":\"100001\",\"msg\":\"access_token 无效\"}");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MayIntrestListActivity.class)
                    .putExtra("mRecommentList", new java.util.ArrayList<Contact>());
            MayIntrestListActivity screen = Robolectric.buildActivity(MayIntrestListActivity.class, intent).setup().get();
            SmartRefreshLayout refresh = screen.findViewById(R.id.refreshLayout);
            refresh.autoRefresh();
            PlatformTestSupport.await(() -> refresh.getState() == com.scwang.smartrefresh.layout.constant.RefreshState.None);
            assertEquals(screen.getString(R.string.network_nogood), ShadowToast.getTextOfLatestToast());
        } finally {
            PlatformServer.route(path, served);
        }
    }

    /** One person following another, kept as the platform keeps it (the recommendations leave out people already followed). */
    private static void follow(String who, String whom) {
        JsonObject follow = new JsonObject();
        follow.addProperty("personid", who);
        follow.addProperty("objectid", whom);
        PlatformServer.add("follows", follow);
    }
}
