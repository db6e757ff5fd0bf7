/*
 * Covers the chat and message screens under Robolectric: one-to-one and group chats, discussion
 * posts with praise and replies, message muting, the service assistant, search, profiles and push
 * routing. Each test logs a teacher in with ChatTestSupport.start, then seeds PlatformServer
 * stores through ChatTestSupport.keep or the local database through DbManager. It then builds the
 * screen from an Intent with its extras and polls with await or waitFor until the screen or a
 * store shows the result. Incoming IM messages are injected with IMStandIn.deliverIncoming.
 * Callback results are caught in one-element arrays, so a lambda can set them and the test can
 * poll for a non-null value.
 */
package net.cylalix.app.eyu.tim;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.DiscussChatRecord;
import net.cylalix.app.eyu.tim.timApp.model.DiscussCommentBean;
import net.cylalix.app.eyu.tim.timApp.model.MessageDisturb;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatImageAndFileActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.tim.timApp.ui.LookReplyActivity;
import net.cylalix.app.eyu.tim.timApp.ui.MessageSettingsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.PushRedirectActivity;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;
import net.cylalix.app.eyu.tim.timApp.ui.TIMUserInfoActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.repository.DiscussDbOperate;
import net.cylalix.app.eyu.tim.timApp.utils.DiscussRelativeInterfaceUtils;
import net.cylalix.app.eyu.ui.message.ReplyNofityActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The chat jobs of JOBS.md "Chat and messages", through their screens, the IM stand-in and the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Full IM account ids are the login platform code joined to the person id: 330000 plus t1001
     * gives ME, the account the tests expect as owner and member.
     */
    private static final String ME = "330000t1001";
    private static final String XIAOMING = "330000s1001";

    /** Runs the main looper, its clock too (screens reload after a delay), until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /**
     * The platform code is set so that the account derived from the contact is 330000 plus its
     * person id; s1002 becomes 330000s1002.
     */
    private static Contact contact(String personId, String name) {
        Contact c = new Contact();
        c.setPersonId(personId);
        c.setName(name);
        c.setLoginPlatformCode("330000");
        return c;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Calls onActivityResult by reflection as if the contact picker had returned RESULT_OK with
     * request code 101. The chosen contacts go in as an ArrayList under "data".
     */
    private static void chooseForNewGroup(Activity settings, Contact... chosen) {
        Intent data = new Intent().putExtra("data", new ArrayList<>(java.util.Arrays.asList(chosen)));
        ReflectionHelpers.callInstanceMethod(settings, "onActivityResult", ClassParameter.from(int.class, 101),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
    }

    /**
     * Builds an IM message with one text element, the form deliverIncoming hands to the chat.
     */
    private static TIMMessage text(String s) {
        TIMMessage m = new TIMMessage();
        TIMTextElem e = new TIMTextElem();
        e.setText(s);
        m.addElement(e);
        return m;
    }

    @Test
    public void aTextSentInAOneToOneChatReachesThePeerAndTheirReplyIsShown() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = Robolectric.buildActivity(C2CChatActivity.class,
                intent(C2CChatActivity.class).putExtra("identify", XIAOMING).putExtra("name", "张小明")).setup().get();
        ((EditText) chat.findViewById(R.id.input)).setText("明天带画笔");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent text must appear in the chat before the reply is injected, so the two checks
        // cannot pass on the same update.
        await(() -> ChatTestSupport.shows(chat, "明天带画笔"));

        // Injected as a C2C message whose conversation and sender are both XIAOMING, the peer of
        // this chat.
        IMStandIn.deliverIncoming(TIMConversationType.C2C, XIAOMING, XIAOMING, text("好的老师"));
        await(() -> ChatTestSupport.shows(chat, "好的老师"));
    }

    @Test
    public void aGroupChatStartedFromTheChatSettingsIsCreatedWithEveryoneAndOpened() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatSettingActivity settings = Robolectric.buildActivity(C2CChatSettingActivity.class,
                intent(C2CChatSettingActivity.class).putExtra("identity", XIAOMING).putExtra("name", "张小明")).setup().get();
        chooseForNewGroup(settings, contact("s1002", "刘小红"));

        Intent next = net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted(settings);
        assertEquals(GroupChatActivity.class.getName(), next.getComponent().getClassName());
        // No group was seeded, so the first stored group is the one just made; its owner is ME and
        // its members include the chosen contact as a full account id.
        JsonObject group = PlatformServer.store("chatGroups").get(0);
        assertEquals(ME, group.get("owner").getAsString());
        assertTrue(group.getAsJsonArray("members").toString().contains("330000s1002"));
    }

    @Test
    public void aSchoolThatForbidsGroupChatsRefusesToStartOne() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // A ban keyed by the bare person id t1001 of the logged-in teacher makes the screen
        // refuse, and no group may be stored.
        ChatTestSupport.keep("groupCreateBanned", "{\"personId\":\"t1001\"}");
        C2CChatSettingActivity settings = Robolectric.buildActivity(C2CChatSettingActivity.class,
                intent(C2CChatSettingActivity.class).putExtra("identity", XIAOMING).putExtra("name", "张小明")).setup().get();
        chooseForNewGroup(settings, contact("s1002", "刘小红"));

        await(() -> "管理员已禁止创建群聊".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PlatformServer.store("chatGroups").isEmpty());
    }

    @Test
    public void aGroupChatIsJoinedByItsQrCodeAndOnlyItsOwnerDissolvesIt() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // The group is owned by another account, so after joining, ME is a member but not the
        // owner.
        ChatTestSupport.keep("chatGroups", "{\"groupId\":\"@TYGP#g1\",\"groupName\":\"家委会\",\"owner\":\"330000p1001\","
                + "\"ownerName\":\"张家长\",\"members\":[\"330000p1001\"]}");
        JoinGroupWithQrActivity join = Robolectric.buildActivity(JoinGroupWithQrActivity.class,
                intent(JoinGroupWithQrActivity.class).putExtra("groupId", "@TYGP#g1").putExtra("loginPlatformCode", "330000")).setup().get();
        await(() -> ChatTestSupport.shows(join, "家委会"));
        join.findViewById(R.id.add_group).performClick();
        Intent chat = net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted(join);
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(PlatformServer.find("chatGroups", "groupId", "@TYGP#g1").getAsJsonArray("members").toString().contains(ME));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Boolean[] done = new Boolean[1];
        // Destroying the group through the helper must report false and show the owner-only toast,
        // because ME only joined it.
        DiscussRelativeInterfaceUtils.getInstance().destroyGroup(null, host, "@TYGP#g1", ok -> done[0] = ok);
        await(() -> done[0] != null);
        assertFalse(done[0]);
        assertEquals("只有群主可以解散群聊", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDiscussionPostIsLikedAndRepliedToButARecalledOneTakesNoReply() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"d-1\",\"subject\":\"春游去哪里\",\"publishId\":\"t1001\"}");
        ChatTestSupport.keep("discussPosts", "{\"groupId\":\"d-1\",\"msgSeq\":\"m-1\",\"msgTimeStamp\":1700000000,"
                + "\"fromAccount\":\"330000s1001\",\"name\":\"张小明\",\"rownum\":1,"
                + "\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\",\\\"MsgContent\\\":{\\\"Text\\\":\\\"去植物园\\\"}}]\"}");
        // The screen is opened from the discussion, which has stored the post it shows (the screen reads it from the database).
        Boolean[] stored = new Boolean[1];
        DiscussChatRecord.getMsgDetail("d-1", "m-1", ok -> stored[0] = ok);
        await(() -> stored[0] != null);
        assertTrue(stored[0]);
        LookReplyActivity reply = Robolectric.buildActivity(LookReplyActivity.class,
                intent(LookReplyActivity.class).putExtra("msgId", "m-1").putExtra("discussId", "d-1")).setup().get();
        // The check needs both the local record and the post text on screen, since the screen
        // reads from the database.
        await(() -> DiscussDbOperate.getChatRecord("d-1", "m-1") != null && ChatTestSupport.shows(reply, "去植物园"));
        // 表情 opens the emoji panel of the reply bar.
        reply.findViewById(R.id.btnEmoticon).performClick();
        await(() -> reply.findViewById(R.id.emoticonPanel).getVisibility() == android.view.View.VISIBLE);

        // praise is called with the menu view, as a tap on it would, and must leave a praise
        // record for m-1 on the platform.
        reply.praise(reply.findViewById(R.id.menu));
        await(() -> PlatformServer.find("discussPraises", "toMsgId", "m-1") != null);

        DiscussCommentBean comment = new DiscussCommentBean();
        comment.setDiscussId("d-1");
        comment.setMsgId("m-1");
        comment.setComment("我也想去");
        comment.setCommentType(1);
        Object[] answer = new Object[1];
        // On success the callback gets the DiscussCommentBean back.
        DiscussChatRecord.commentMsg(comment, o -> answer[0] = o);
        await(() -> answer[0] != null);
        assertTrue(answer[0] instanceof DiscussCommentBean);
        assertNotNull(PlatformServer.find("discussComments", "comment", "我也想去"));

        // Once the platform lists m-1 as recalled, commenting must fail. The callback gets the
        // recalled message as a string, and the bean's state becomes 12.
        ChatTestSupport.keep("discussRecalled", "{\"msgId\":\"m-1\"}");
        // Cleared so the await below waits for the second answer, not the first.
        answer[0] = null;
        DiscussChatRecord.commentMsg(comment, o -> answer[0] = o);
        await(() -> answer[0] != null);
        assertEquals("该发言已被撤回", answer[0]);
        assertEquals(12, comment.getState());
    }

    @Test
    public void aReplyPostedOnAPostIsListedOnceAfterLeavingTheScreenAndComingBackTwice() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"d-1\",\"subject\":\"春游去哪里\",\"publishId\":\"t1001\"}");
        ChatTestSupport.keep("discussPosts", "{\"groupId\":\"d-1\",\"msgSeq\":\"m-1\",\"msgTimeStamp\":1700000000,"
                + "\"fromAccount\":\"330000s1001\",\"name\":\"张小明\",\"rownum\":1,"
                + "\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\",\\\"MsgContent\\\":{\\\"Text\\\":\\\"去植物园\\\"}}]\"}");
        Boolean[] stored = new Boolean[1];
        DiscussChatRecord.getMsgDetail("d-1", "m-1", ok -> stored[0] = ok);
        await(() -> stored[0] != null);
        org.robolectric.android.controller.ActivityController<LookReplyActivity> screen = Robolectric.buildActivity(LookReplyActivity.class,
                intent(LookReplyActivity.class).putExtra("msgId", "m-1").putExtra("discussId", "d-1")).setup();
        await(() -> ChatTestSupport.shows(screen.get(), "去植物园"));
        ((EditText) screen.get().findViewById(R.id.input)).setText("我也想去");
        screen.get().findViewById(R.id.btn_send).performClick();
        // Waits for exactly one comment row in the local database, so the count below is measured
        // after the reply is stored.
        await(() -> DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getDiscussCommentBeanDao().count() == 1);

        // Each resume lets the screen reload, and two rounds are run so that a reload adding the
        // stored reply again would show as a higher count.
        screen.pause().resume();
        screen.pause().resume();
        ChatTestSupport.settle();
        // The post and its one reply.
        assertEquals(2, ((android.support.v7.widget.RecyclerView) screen.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aPostsRepliesScreenTakesPraiseAndTheKeyboardBeforeThePostHasLoaded() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // The post is neither on the platform nor stored here, so the screen's first load does not come.
        LookReplyActivity reply = Robolectric.buildActivity(LookReplyActivity.class,
                intent(LookReplyActivity.class).putExtra("msgId", "m-9").putExtra("discussId", "d-9")).setup().get();
        // The praise entry shows even though the post never loads, so the menu is usable before
        // any data arrives.
        await(() -> ChatTestSupport.shows(reply, "点赞"));
        android.view.ViewGroup menu = reply.findViewById(R.id.menu);
        // The first menu child is praise; tapping it must store nothing, since the post is
        // unknown.
        menu.getChildAt(0).performClick();
        // 评论 opens the keyboard, which the screen is told of.
        menu.getChildAt(2).performClick();
        // Robolectric raises no soft keyboard, so the screen is told directly that one is visible.
        reply.onSoftKeyBoardVisible(true, 800, 2000);
        reply.findViewById(R.id.btnEmoticon).performClick();
        // After 300 ms of looper time the input bar must still be visible with the emoji panel
        // opened.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertEquals(android.view.View.VISIBLE, reply.findViewById(R.id.chat_input).getVisibility());
        assertTrue(PlatformServer.store("discussPraises").isEmpty());
    }

    @Test
    public void theClassMessageListShowsTheDiscussions() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        ClassMessageBean discussion = new ClassMessageBean();
        discussion.setDiscussionId("d-2");
        discussion.setSubject("期中复习安排");
        discussion.setMessageTime(System.currentTimeMillis());
        // The discussion is written straight into the local database, which is where the list
        // reads it from.
        DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getClassMessageBeanDao().insertOrReplace(discussion);

        // The list lives in the main screen, one of the app's BaseActivity screens; it asks its host to be one.
        FragmentActivity host = Robolectric.buildActivity(net.cylalix.app.eyu.ui.BaseActivity.class).setup().get();
        // commitNow attaches the fragment at once, so it has been created before waitFor starts
        // polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassMessageListFragment()).commitNow();
        waitFor(() -> ChatTestSupport.shows(host, "期中复习安排"));
    }

    @Test
    public void aChatsFilesAreListedByName() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // Saves a file entry for the chat with XIAOMING; the files screen must show it by the last
        // part of its path.
        ChatImageAndFileBean.saveBean(null, XIAOMING, "/sdcard/tim/作业要求.docx", 2, 1L, System.currentTimeMillis());
        Activity files = Robolectric.buildActivity(ChatImageAndFileActivity.class,
                intent(ChatImageAndFileActivity.class).putExtra("identifier", XIAOMING)).setup().get();
        await(() -> ChatTestSupport.shows(files, "作业要求.docx"));
    }

    @Test
    public void mutingANoticeCategoryIsKeptHereAndOnThePlatform() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        MessageSettingsActivity settings = Robolectric.buildActivity(MessageSettingsActivity.class,
                intent(MessageSettingsActivity.class).putExtra("type", 1)).setup().get();
        Switch mute = null;
        // The mute switch is found by its label among the touchable views; if more than one
        // matched, the last would win.
        for (android.view.View v : settings.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Switch && "消息免打扰".contentEquals(((Switch) v).getText())) mute = (Switch) v;
        }
        assertNotNull(mute);
        mute.performClick();
        // With type 1 the muted category is tzgg. The platform must get status "1" for it, and
        // MessageDisturb must report it as muted locally.
        await(() -> PlatformServer.find("noDisturbing", "identity", "tzgg") != null);
        assertEquals("1", PlatformServer.find("noDisturbing", "identity", "tzgg").get("status").getAsString());
        assertTrue(MessageDisturb.isDisturb(null, "tzgg"));
    }

    @Test
    public void theAssistantAnswersAQuestionFromItsKnowledge() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        ChatTestSupport.keep("csKnowledge", "{\"kid\":\"k1\",\"title\":\"忘记密码\",\"content\":\"请在登录页点击“忘记密码”重设\"}");
        org.robolectric.android.controller.ActivityController<ReplyNofityActivity> screen = Robolectric.buildActivity(ReplyNofityActivity.class,
                intent(ReplyNofityActivity.class).putExtra("appId", "app-1").putExtra("title", "作业客服")).setup();
        ReplyNofityActivity service = screen.get();
        // About 1.5 s of real time passes, with the looper idled by waitFor, so the screen's
        // opening loads finish before the question is sent.
        long modelKnown = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > modelKnown);
        ((EditText) service.findViewById(R.id.input)).setText("忘记密码");
        // sendText is called directly after the input is filled, rather than through a button.
        service.sendText();
        waitFor(() -> ChatTestSupport.shows(service, "请在登录页点击“忘记密码”重设"));
        // The answer must come from the seeded knowledge, and the question itself must not be
        // posted to csMessages.
        assertNull(PlatformServer.find("csMessages", "content", "忘记密码"));
        // Closed, so that its list is not laid out again while the next test logs in.
        screen.pause().stop().destroy();
    }

    @Test
    public void aChatIsFoundByTheTextOfItsMessages() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = Robolectric.buildActivity(C2CChatActivity.class,
                intent(C2CChatActivity.class).putExtra("identify", XIAOMING).putExtra("name", "张小明")).setup().get();
        ((EditText) chat.findViewById(R.id.input)).setText("周三交美术作业");
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> ChatTestSupport.shows(chat, "周三交美术作业"));

        // The search screen is built after the message was sent, so the text is already in the
        // history it searches.
        SearchHistoryRecordActivity search = Robolectric.buildActivity(SearchHistoryRecordActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText("美术作业");
        waitFor(() -> ChatTestSupport.shows(search, "张小明"));
    }

    @Test
    public void aSenderThePlatformDoesNotKnowIsShownAsNotFound() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // s9999 is absent from the platform, so the profile must show the not-found text.
        TIMUserInfoActivity profile = Robolectric.buildActivity(TIMUserInfoActivity.class,
                intent(TIMUserInfoActivity.class).putExtra("personId", "s9999")).setup().get();
        await(() -> ChatTestSupport.shows(profile, "未找到该用户"));
    }

    @Test
    public void aPushOpensTheMainScreenOrTheLoginWhenNobodyIsLoggedIn() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // With the logged-in flag off, the push must open the login screen and finish itself.
        net.cylalix.app.eyu.EyuPreference.I().putBoolean("ifhaslogin", false);
        PushRedirectActivity push = Robolectric.buildActivity(PushRedirectActivity.class,
                intent(PushRedirectActivity.class).putExtra("data", "{\"msgid\":\"n-1\"}")).setup().get();
        assertEquals(net.cylalix.app.eyu.ui.LoginNewActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
        assertTrue(push.isFinishing());

        // The same push with the flag on opens the main screen instead.
        net.cylalix.app.eyu.EyuPreference.I().putBoolean("ifhaslogin", true);
        push = Robolectric.buildActivity(PushRedirectActivity.class,
                intent(PushRedirectActivity.class).putExtra("data", "{\"msgid\":\"n-1\"}")).setup().get();
        assertEquals(net.cylalix.app.eyu.ui.MainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceChatOpenedAgainForAnotherAppShowsThatApp() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        org.robolectric.android.controller.ActivityController<ReplyNofityActivity> screen = Robolectric.buildActivity(ReplyNofityActivity.class,
                intent(ReplyNofityActivity.class).putExtra("appId", "app-1").putExtra("title", "作业客服")).setup();
        waitFor(() -> ChatTestSupport.shows(screen.get(), "作业客服"));
        // newIntent reuses the same activity, which must switch to the second app's title rather
        // than keep the first.
        screen.newIntent(intent(ReplyNofityActivity.class).putExtra("appId", "app-2").putExtra("title", "成绩客服"));
        waitFor(() -> ChatTestSupport.shows(screen.get(), "成绩客服"));
        // Closed so that its screen does no further work after this test ends.
        screen.pause().stop().destroy();
    }
}
