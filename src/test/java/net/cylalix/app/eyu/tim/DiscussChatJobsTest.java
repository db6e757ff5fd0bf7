/*
 * A student opens a class discussion from the message list and sees a post that only the
 * platform's post list holds. The test seeds the platform's discussion and post, stores the same
 * discussion locally for the list fragment, and taps its row. It then opens the chat screen from
 * the captured intent and waits for the post, its author, and a local mark that the view was
 * reported. Last, it logs in as the teacher and checks the viewed and unviewed counts on the
 * statistics screen. Every screen opened goes into a list so that close() can tear it down.
 */
package net.cylalix.app.eyu.tim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.DataStatisticsDao;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A member in a class discussion: the posts the platform lists, and his view reported to the publisher (JOBS.md "Chat and messages"). */
@RunWith(RobolectricTestRunner.class)
public class DiscussChatJobsTest {
    /**
     * The one id shared by the platform records, the local row and the mark query.
     */
    private static final String DISCUSSION = "d-9";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Runs the main looper and its clock until the condition holds (up to 20 s for the platform's answers). */
    private static void await(java.util.function.BooleanSupplier condition) {
        ChatTestSupport.await(condition, 20000);
    }

    @After
    public void close() {
        // Each controller goes through the lifecycle in order (pause, stop, destroy) before the
        // next test resets the user.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Then half a second of real time lets late platform answers land, as
        // ChatTestSupport.settle does.
        long until = System.nanoTime() + 500_000_000L;
        await(() -> System.nanoTime() > until);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume, so its views exist on
        // return.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Returns the first visible TextView, depth-first, whose text contains the given text, or null
     * if there is none.
     */
    private static View shown(View v, String text) {
        if (v instanceof android.widget.TextView && v.isShown() && ((android.widget.TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View t = shown(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void aMemberSeesAnotherMembersListedPostAndHisViewReachesThePublishersStatistics() throws Exception {
        ChatTestSupport.start("student01", "Student123");
        // memberNumber 2 is the total that the viewed and unviewed counts at the end add up to.
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"" + DISCUSSION + "\",\"subject\":\"春游去哪里\",\"publishId\":\"t1001\","
                + "\"classId\":\"class-101\",\"memberNumber\":2,\"isPause\":\"0\",\"isOpenDiscussion\":\"1\"}");
        // 刘小红's post, which this phone never got over IM: only the platform's list has it.
        ChatTestSupport.keep("discussPosts", "{\"groupId\":\"" + DISCUSSION + "\",\"msgSeq\":\"m-91\",\"msgTimeStamp\":" + System.currentTimeMillis() / 1000
                + ",\"fromAccount\":\"330000s1002\",\"name\":\"刘小红\",\"rownum\":1,"
                + "\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\",\\\"MsgContent\\\":{\\\"Text\\\":\\\"我想去植物园\\\"}}]\"}");
        // A local copy of the discussion gives the list fragment its row without any IM message.
        ClassMessageBean discussion = new ClassMessageBean();
        discussion.setDiscussionId(DISCUSSION);
        discussion.setSubject("春游去哪里");
        discussion.publishId = "t1001";
        discussion.classId = "class-101";
        discussion.memberNumber = 2;
        discussion.isPause = "0";
        discussion.isOpenDiscussion = "1";
        discussion.setMessageTime(System.currentTimeMillis());
        DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getClassMessageBeanDao().insertOrReplace(discussion);

        FragmentActivity host = open(net.cylalix.app.eyu.ui.BaseActivity.class, null);
        // commitNow attaches the fragment at once, before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassMessageListFragment()).commitNow();
        await(() -> ChatTestSupport.shows(host, "春游去哪里"));
        View row = shown(host.getWindow().getDecorView(), "春游去哪里");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.root).performClick(); // the row's own tap target
        Intent[] next = new Intent[1];
        // The click only records the intent under Robolectric, so the chat screen is built from
        // that intent by hand.
        await(() -> (next[0] = shadowOf(host).getNextStartedActivity()) != null);
        DiscussChatActivity chat = open(DiscussChatActivity.class, next[0]);
        // The post exists only in the platform's list, so seeing both its text and its author
        // shows the list was fetched and shown.
        await(() -> ChatTestSupport.shows(chat, "我想去植物园") && ChatTestSupport.shows(chat, "刘小红"));

        // Opening it reported his view; the app keeps a mark once the platform took it.
        DataStatisticsDao marks = DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getDataStatisticsDao();
        // The wait needs exactly one mark for this discussion, type and person. A second mark
        // would keep the count above 1 until the wait times out.
        await(() -> marks.queryBuilder().where(DataStatisticsDao.Properties.GroupId.eq(DISCUSSION), DataStatisticsDao.Properties.Type.eq(2),
                DataStatisticsDao.Properties.PersonId.eq("s1001")).count() == 1);

        // The publisher's view statistics: 刘小红 has spoken, 张小明 has looked.
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        DbManager.resert();
        // The statistics screen gets the same discussion bean under "setting" and tab 1.
        DiscussionStatisticsActivity stats = open(DiscussionStatisticsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DiscussionStatisticsActivity.class).putExtra("setting", discussion).putExtra("tab", 1));
        // Both counts are needed: 2 viewed and 0 unviewed, out of the two members.
        await(() -> ChatTestSupport.shows(stats, "2人已查看") && ChatTestSupport.shows(stats, "0人未查看"));
    }
}
