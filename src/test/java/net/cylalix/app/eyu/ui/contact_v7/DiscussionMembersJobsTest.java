/*
 * Sets up a class discussion in three places: a classDiscussions record on PlatformServer, an IM
 * group through IMStandIn, and a ClassMessageBean in the local DB. It then reaches the
 * discussion's settings through the message list and the chat screen. The tests open
 * GroupMemberChooseActivity from the settings screen to add or remove a pupil. They check the
 * toast, the server's member array and what the phone keeps or shows afterwards.
 */
package net.cylalix.app.eyu.ui.contact_v7;

import static net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.IMStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.tim.ChatTestSupport;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.IssuerDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.contact_v6.GroupMemberChooseActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The publisher adds people to a class discussion and takes them out, from its settings (JOBS.md "Chat and messages"). */
@RunWith(RobolectricTestRunner.class)
public class DiscussionMembersJobsTest {
    /**
     * One id keys the server record, the IM group and the local bean, so all three describe the
     * same discussion.
     */
    private static final String DISCUSSION = "d-8";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void clicksEnabled() {
        // A ButterKnife-bound click turns this static flag off until a posted task turns it on
        // again. Forcing it on keeps a flag left off by an earlier test from swallowing the first
        // click here.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Closes the screens, so none of them still listens for the app's events in the tests after this one. */
    @After
    public void closeScreens() {
        // Idles the main looper for half a second of wall time, so work still in flight can post
        // its results before the screens are destroyed.
        long until = System.nanoTime() + 500_000_000L;
        await(() -> System.nanoTime() > until);
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by its own flow
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = ContactTestSupport.awaitNextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(0, c);
        return c.get();
    }

    /**
     * Teacher 王老师's discussion in class-101 with the given pupils, as the platform set it up (its IM group) and the
     * app keeps it; opened from the class message list, then its settings.
     */
    private IssuerDiscussSettingActivity settingsOf(String... pupils) throws Exception {
        JyUser user = ChatTestSupport.start("teacher01", "Teach123");
        // As after a login with contacts V7: the members of the user's classes are kept on the phone.
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        ContactDao contacts = DbManager.getOrgDaoSession().getContactDao();
        await(() -> contacts.queryBuilder().where(ContactDao.Properties.PersonId.eq("s1002")).count() > 0);
        // The publisher always comes first, then the pupils in the order given, which is the order
        // that members() reports back.
        List<String> ids = new ArrayList<>(Arrays.asList("t1001"));
        ids.addAll(Arrays.asList(pupils));
        List<String> accounts = new ArrayList<>();
        // IM accounts are person ids with the "330000" prefix: "s1001" becomes "330000s1001".
        for (String id : ids) accounts.add("330000" + id);
        JsonObject kept = new JsonParser().parse("{\"discussionId\":\"" + DISCUSSION + "\",\"subject\":\"春游去哪里\",\"publishId\":\"t1001\","
                + "\"classId\":\"class-101\",\"eduClass\":\"0\",\"memberNumber\":" + pupils.length + ",\"isPause\":\"0\"}").getAsJsonObject();
        kept.add("members", new com.google.gson.Gson().toJsonTree(ids));
        PlatformServer.add("classDiscussions", kept);
        IMStandIn.createGroup(DISCUSSION, accounts);
        ClassMessageBean discussion = new ClassMessageBean();
        discussion.setDiscussionId(DISCUSSION);
        discussion.setSubject("春游去哪里");
        discussion.publishId = "t1001";
        discussion.classId = "class-101";
        discussion.eduClass = "0"; // an administrative class
        discussion.memberNumber = pupils.length;
        discussion.isPause = "0";
        discussion.setMessageTime(System.currentTimeMillis());
        // The discussion must already be in the local DB, because the message list reads its rows
        // from there.
        DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getClassMessageBeanDao().insertOrReplace(discussion);

        ActivityController<net.cylalix.app.eyu.ui.BaseActivity> host = Robolectric.buildActivity(net.cylalix.app.eyu.ui.BaseActivity.class).setup();
        // Added at the end, not the front, so the host is destroyed after every screen started
        // from it.
        opened.add(host);
        // commitNow attaches the fragment at once, so its view can be searched straight away.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassMessageListFragment()).commitNow();
        View root = host.get().getWindow().getDecorView();
        await(() -> ContactMoreJobsTest.find(root, "春游去哪里") != null);
        View row = ContactMoreJobsTest.find(root, "春游去哪里");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.root).performClick();
        DiscussChatActivity chat = next(host.get(), DiscussChatActivity.class);
        chat.findViewById(R.id.right_btn).performClick();
        IssuerDiscussSettingActivity settings = next(chat, IssuerDiscussSettingActivity.class);
        // The member grid, once the IM group's members are known: the last cell adds people.
        GridView grid = ReflectionHelpers.getField(settings, "gridview");
        // One cell per member (the publisher plus the pupils) and one add cell:
        // settingsOf("s1001") waits for 3.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == pupils.length + 2);
        return settings;
    }

    /** A row of the member list that shows the text, or null. */
    private static View rowShowing(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (ContactMoreJobsTest.find(v, text) != null) return v;
        }
        return null;
    }

    private static void tapRow(GroupMemberChooseActivity screen, String name) {
        ListView list = ReflectionHelpers.getField(screen, "recyclerView");
        View[] row = new View[1];
        // recyclerView is a ListView field here; ll_lower holds the row's selection listener.
        await(() -> (row[0] = rowShowing(list, name)) != null);
        row[0].findViewById(R.id.ll_lower).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> members() {
        List<String> out = new ArrayList<>();
        // Read back from the server record, in stored order, so tests can compare the whole list.
        PlatformServer.find("classDiscussions", "discussionId", DISCUSSION).getAsJsonArray("members").forEach(e -> out.add(e.getAsString()));
        return out;
    }

    private static String kept() {
        // String.valueOf turns a null member list into "null", so a contains check keeps polling
        // instead of throwing.
        return String.valueOf(ClassMessageBean.getClassMessageBeanById(DISCUSSION).getMemberList());
    }

    @Test
    public void thePublisherAddsAPupilFromTheSettingsMemberGrid() throws Exception {
        IssuerDiscussSettingActivity settings = settingsOf("s1001");
        GridView grid = ReflectionHelpers.getField(settings, "gridview");
        // The last grid position is the add cell; its own view is passed to performItemClick.
        int plus = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getAdapter().getView(plus, null, grid), plus, plus);
        GroupMemberChooseActivity add = next(settings, GroupMemberChooseActivity.class);
        assertEquals("添加参与人", ((android.widget.TextView) ReflectionHelpers.getField(add, "title")).getText().toString());

        tapRow(add, "刘小红");
        ContactMoreJobsTest.click(ReflectionHelpers.getField(add, "tvOk"));
        await(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The added pupil is appended after the existing members.
        assertEquals(Arrays.asList("t1001", "s1001", "s1002"), members());
        // The IM group tells the phone; the discussion's kept member list now has her.
        await(() -> kept().contains("s1002"));
    }

    @Test
    public void thePublisherTakesAPupilOutFromTheMemberListsMenu() throws Exception {
        IssuerDiscussSettingActivity settings = settingsOf("s1001", "s1002");
        settings.findViewById(R.id.number_linear).performClick();
        GroupMemberChooseActivity preview = next(settings, GroupMemberChooseActivity.class);
        View menu = ReflectionHelpers.getField(preview, "rightBtn"); // the screen's own button (its list header copies ids)
        await(menu::isShown);
        menu.performClick();
        // The menu is a PopupWindow, found through the application shadow's latest popup.
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View remove = ContactMoreJobsTest.find(pop.getContentView(), "移出参与人");
        while (!remove.hasOnClickListeners()) remove = (View) remove.getParent();
        remove.performClick();
        // The removal chooser is started from the preview, which stays open underneath it.
        GroupMemberChooseActivity out = next(preview, GroupMemberChooseActivity.class);
        assertEquals("移除参与人", ((android.widget.TextView) ReflectionHelpers.getField(out, "title")).getText().toString());

        tapRow(out, "张小明");
        ContactMoreJobsTest.click(ReflectionHelpers.getField(out, "tvOk"));
        await(out::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // 张小明 was s1001, so only the publisher and s1002 remain.
        assertEquals(Arrays.asList("t1001", "s1002"), members());
        // The member list still open below shows who is left.
        ListView list = ReflectionHelpers.getField(preview, "recyclerView");
        // The preview's list refreshes to drop the removed pupil while keeping the remaining one.
        await(() -> rowShowing(list, "张小明") == null && rowShowing(list, "刘小红") != null);
    }
}
