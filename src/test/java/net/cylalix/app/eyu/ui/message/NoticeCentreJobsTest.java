/*
 * Robolectric tests that log a user into PlatformServer, seed a local Message row or an IM custom
 * message, open the screen that lists it, click through, and check which activity the next started
 * Intent targets and what that screen shows. Each test calls login first, because it starts the
 * platform, clears its stores and saves the logged-in user. withText and shows search the view
 * tree for exact text, and await polls until asynchronous loading has rendered it.
 */
package net.cylalix.app.eyu.ui.message;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.ArticleType;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.NomalConversation;
import net.cylalix.app.eyu.ui.app.AppClassDetailActivity;
import net.cylalix.app.eyu.ui.contact.PublicSubscribedDetailActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** JOBS.md "Notice centre, system messages, customer service, interactive class" and the message categories, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticeCentreJobsTest {

    private static void login(String account, String password) throws Exception {
        PlatformTestSupport.start();
        // Resetting after start clears whatever an earlier test stored, so each test sees only the
        // rows it seeds itself.
        PlatformServer.reset();
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the argument;
     * buttons match too, being TextView subclasses. Partial matches don't count. When nothing
     * matches it returns null, so a caller that dereferences the result fails with a
     * NullPointerException instead of an assertion message.
     */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = withText(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /**
     * Needs the view both to exist and to be shown, which means it and all its ancestors are
     * visible and attached; a row inflated inside a hidden layout does not count.
     */
    static boolean shows(Activity activity, String text) {
        View v = withText(activity.getWindow().getDecorView(), text);
        return v != null && v.isShown();
    }

    @Test
    public void aSchoolNoticeIsListedInTheNoticeCentreAndOpened() throws Exception {
        login("teacher01", "Teach123");
        Message m = new Message();
        m.setMsgId("school-1");
        m.setType(19);
        // The content is a JSON string whose title, content and senderName are exactly the three
        // texts the notice screen must display later.
        m.setContent("{\"title\":\"校园开放日\",\"content\":\"本周六上午校园开放，欢迎家长参观\",\"senderName\":\"教务处\"}");
        m.setFromName("教务处");
        m.setCreateTime(System.currentTimeMillis());
        m.setReadTime(0L);
        EyuApplication.I.getDaoSession().getMessageDao().insert(m);

        // setup runs create, start, postCreate, resume and visible, so the centre starts loading
        // from the database here; await then waits until the inserted row has rendered.
        NotifyCenterActivity centre = Robolectric.buildActivity(NotifyCenterActivity.class).setup().get();
        await(() -> shows(centre, "校园开放日"));
        // findViewById returns the first layout_main in the tree, which here is the row built from
        // the single message inserted above.
        centre.findViewById(R.id.layout_main).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(centre);
        assertEquals(SchoolNofityActivity.class.getName(), open.getComponent().getClassName());
        // The notice screen is built from the very Intent the centre started, so the extras it
        // reads are the ones the centre put in.
        SchoolNofityActivity notice = Robolectric.buildActivity(SchoolNofityActivity.class, open).setup().get();
        assertTrue(shows(notice, "校园开放日") && shows(notice, "教务处") && shows(notice, "本周六上午校园开放，欢迎家长参观"));
    }

    @Test
    public void theServiceScreenDialsTheHotlineAndOpensTheServiceChat() throws Exception {
        login("teacher01", "Teach123");
        CustomServerInfoActivity info = Robolectric.buildActivity(CustomServerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CustomServerInfoActivity.class).putExtra("appId", "app-1")).setup().get();
        info.findViewById(R.id.call).performClick();
        // The hotline prompt is a dialog, so the test waits until Robolectric has recorded one
        // that is showing before searching that dialog's own window.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(withText(dialog.getWindow().getDecorView(), "拨打客服热线：400-820-3366"));
        // The dial button must start ACTION_DIAL with a tel: URI rather than placing a call, so
        // only the action and the data string are checked.
        withText(dialog.getWindow().getDecorView(), "拨打").performClick();
        Intent dial = PlatformTestSupport.awaitNextStarted(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-3366", dial.getDataString());

        // The chat button starts a second activity from the same screen, and that launch is
        // checked separately from the dial intent.
        info.findViewById(R.id.chat).performClick();
        assertEquals(ReplyNofityActivity.class.getName(), PlatformTestSupport.awaitNextStarted(info).getComponent().getClassName());
    }

    @Test
    public void theInteractiveClassConversationOpensItsScreenAndItsSubscription() throws Exception {
        login("parent01", "Parent123");
        TIMCustomElem elem = new TIMCustomElem();
        // actionParam is itself a JSON string nested inside the outer JSON, hence the double
        // escaping; its categoryname is the heading the class screen must show.
        elem.setData("{\"userAction\":0,\"actionParam\":\"{\\\"categoryname\\\":\\\"数学互动课堂\\\",\\\"title\\\":\\\"分数的认识\\\"}\"}"
                .getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The row wraps a C2C conversation with the peer mobilecourse; navToDetail is expected to
        // route that peer to InteractiveClassActivity rather than to a chat.
        NomalConversation row = new NomalConversation(TIMManager.getInstance().getConversation(TIMConversationType.C2C, "mobilecourse"));
        row.setLastMessage(new CustomMessage(message));
        // A plain Activity is enough as the caller, because only the Intent it starts is examined.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        row.navToDetail(list);
        Intent open = PlatformTestSupport.awaitNextStarted(list);
        assertEquals(InteractiveClassActivity.class.getName(), open.getComponent().getClassName());

        InteractiveClassActivity screen = Robolectric.buildActivity(InteractiveClassActivity.class, open).setup().get();
        await(() -> shows(screen, "数学互动课堂"));
        // right_btn must open the subscription detail with a Serializable ArticleType under
        // articleType, already named and marked as subscribed.
        screen.findViewById(R.id.right_btn).performClick();
        Intent subscription = PlatformTestSupport.awaitNextStarted(screen);
        assertEquals(PublicSubscribedDetailActivity.class.getName(), subscription.getComponent().getClassName());
        ArticleType type = (ArticleType) subscription.getSerializableExtra("articleType");
        assertEquals("互动课堂", type.getArticleTypeName());
        assertTrue(type.getIsSubscribe());
    }

    @Test
    public void theInteractiveClassSubscriptionDetailOpens() throws Exception {
        login("parent01", "Parent123");
        ArticleType type = new ArticleType();
        type.setArticleTypeId("55cc7dd17c1fe57839e201a8");
        type.setArticleTypeName("互动课堂");
        type.setIsSubscribe(true);
        // The detail screen is expected to title itself from the articleTypeName of the extra, so
        // the fixed id plays no part in what is checked.
        PublicSubscribedDetailActivity detail = Robolectric.buildActivity(PublicSubscribedDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicSubscribedDetailActivity.class).putExtra("articleType", type)).setup().get();
        assertTrue(shows(detail, "互动课堂"));
    }

    @Test
    public void aClassNoticeMessageOpensItsNoticeDetailFromTheNoticeCentre() throws Exception {
        login("parent01", "Parent123");
        Message m = new Message();
        m.setMsgId("class-8");
        m.setType(8);
        // classnotificationid in the content is the value the centre must pass on as the id extra
        // of the class notice detail.
        m.setContent("{\"classnotificationid\":\"cn-801\",\"title\":\"数学作业\",\"content\":\"完成练习册第5页\"}");
        m.setFromName("王老师");
        m.setCreateTime(System.currentTimeMillis());
        m.setReadTime(0L);
        EyuApplication.I.getDaoSession().getMessageDao().insert(m);

        NotifyCenterActivity centre = Robolectric.buildActivity(NotifyCenterActivity.class).setup().get();
        await(() -> shows(centre, "数学作业"));
        ((View) withText(centre.getWindow().getDecorView(), "数学作业").getParent()).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(centre);
        assertEquals(AppClassDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("cn-801", open.getStringExtra("id"));
    }
}
