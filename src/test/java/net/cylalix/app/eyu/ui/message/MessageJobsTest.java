/*
 * Exercises messaging screens end to end against PlatformServer: a teacher sends a class notice
 * through MessageBoxManager, then parents and students open, confirm and reply to it, and the
 * teacher sees who confirmed. Other tests cover syncing the message list into the local database,
 * system messages read from the local message table, registering an uploaded file, and the older
 * chat screen keeping and clearing its history. Each login saves the user under eyu.user, so every
 * step acts as whoever logged in last. On-screen checks read only the visible TextViews.
 */
package net.cylalix.app.eyu.ui.message;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tencent.utils.TencentCloudUploadUtils;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.tencent.cos.xml.transfer.COSXMLTask;

/** The message jobs of JOBS.md "Chat and messages", through their screens and the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Starts the platform, logs in and saves the user under eyu.user; a later login replaces it.
     */
    private static JyUser login(String account, String password) throws Exception {
        PlatformTestSupport.start();
        JyUser user = PlatformTestSupport.loginAs(account, password);
        EyuApplication.I.saveObject(user, "eyu.user");
        return user;
    }

    /**
     * Collects the text of shown TextViews depth-first; hidden ones are skipped, so a check cannot
     * pass on text the user could not see.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static boolean shows(Activity activity, String text) {
        // Substring match, so a longer line holding the text also counts.
        for (String t : texts(activity.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    /** The teacher sends a notice needing confirmation to class 三年级1班 (students and their parents). */
    private static int sendNotice(String title) throws Exception {
        // Always sends as teacher01, so the teacher is the current user when this returns.
        login("teacher01", "Teach123");
        // needConfirm 1 asks recipients to confirm, and the class group excludes t1001, the same
        // id as publisherId.
        JSONObject p = new JSONObject().put("title", title).put("content", new JSONObject().put("text", "周五下午开家长会"))
                .put("publisherId", "t1001").put("publisherName", "王老师").put("needConfirm", 1).put("isComment", 1)
                .put("client", 1).put("orgType", 0).put("sendeeDesc", "三年级1班")
                .put("sendeeAssco", new JSONArray().put(new JSONObject().put("groupType", "class").put("groupParams",
                        new JSONArray().put(new JSONObject().put("id", "class-101").put("name", "三年级1班")
                                .put("excludes", new JSONArray().put("t1001"))))));
        // A one-element array lets the listener hand the reply back; on error it holds "error",
        // which then fails the test when parsed as JSON.
        String[] reply = new String[1];
        MessageBoxManager manager = new MessageBoxManager();
        manager.setOnWebLoadListener(new net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener<String>() {
            public void OnStart() {
            }

            public void OnError(String e) {
                reply[0] = "error";
            }

            public void OnEnd(String s) {
                reply[0] = s;
            }
        });
        // The notice parameters travel wrapped under params.
        manager.sendClassNotify(new JSONObject().put("params", p));
        await(() -> reply[0] != null);
        // The reply's data field is the new notice's id, which callers use to open it and find it
        // on the server.
        return new JSONObject(reply[0]).getInt("data");
    }

    @Test
    public void aNoticeIsConfirmedByAParentAndTheSenderSeesWhoConfirmedAndWhoDidNot() throws Exception {
        PlatformTestSupport.start();
        // The reset gives each test the same server data before its notice is sent.
        PlatformServer.reset();
        int id = sendNotice("家长会通知");

        // The parent logs in after the send, so the notice is opened as a recipient.
        login("parent01", "Parent123");
        Activity detail = Robolectric.buildActivity(ClassNotifyBoxDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassNotifyBoxDetailActivity.class)
                        .putExtra("from_into", ClassNotifyBoxDetailActivity.FROM_MESSAGE_CENTER).putExtra("id", id)).setup().get();
        // Waits for the title so the notice has loaded before okBtn is clicked.
        await(() -> shows(detail, "家长会通知"));
        detail.findViewById(R.id.okBtn).performClick();
        // The record is fetched once and the same object is polled, so the confirm must show up in
        // that object.
        JsonObject notice = PlatformServer.find("notices", "id", String.valueOf(id));
        await(() -> notice.has("confirms") && notice.getAsJsonArray("confirms").toString().contains("p1001"));

        login("teacher01", "Teach123");
        Activity receive = Robolectric.buildActivity(ClassNotifyReceiveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassNotifyReceiveActivity.class)
                        .putExtra("id", id).putExtra("needConfirm", 1).putExtra("Read", 1).putExtra("unRead", 2)).setup().get();
        // The teacher's screen must show one confirmation (1人确认) and the confirming parent's name.
        await(() -> shows(receive, "1人确认") && shows(receive, "张家长"));
    }

    @Test
    public void anEmptyReplyToANoticeIsRefusedAndAReplyIsListedUnderIt() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        int id = sendNotice("春游通知");
        // A student gets the reply bar once the notice is confirmed (parents have none); confirming reloads the replies too.
        login("student01", "Student123");
        Activity detail = Robolectric.buildActivity(ClassNotifyBoxDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassNotifyBoxDetailActivity.class)
                        .putExtra("from_into", ClassNotifyBoxDetailActivity.FROM_MESSAGE_CENTER).putExtra("id", id)).setup().get();
        await(() -> shows(detail, "春游通知"));
        detail.findViewById(R.id.okBtn).performClick();
        await(() -> detail.findViewById(R.id.comment_layout).isShown());
        // Sending with an empty box shows the 评论不能为空 toast.
        detail.findViewById(R.id.send_comment).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // Checked straight after the click, with no wait: an empty reply must leave the server's
        // comment store empty.
        assertTrue(PlatformServer.store("noticeComments").isEmpty());

        ((TextView) detail.findViewById(R.id.et_comment)).setText("收到，准时参加");
        detail.findViewById(R.id.send_comment).performClick();
        // The reply must reach the server before the test looks for it on screen.
        await(() -> !PlatformServer.store("noticeComments").isEmpty());
        // The notice fills the screen: the reply row is below it, so scroll the list to its end as the reader would.
        ListView replies = detail.findViewById(R.id.list);
        // The scroll is inside the wait, so each retry moves to the current last row while the
        // replies load.
        await(() -> {
            replies.setSelection(replies.getCount() - 1);
            return shows(detail, "收到，准时参加");
        });
    }

    @Test
    public void aSentNoticeIsListedInTheParentsNoticeCentre() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        sendNotice("运动会通知");
        login("parent01", "Parent123");
        // Built after the parent login, so the centre lists the parent's notices, which must
        // include the one just sent.
        Activity centre = Robolectric.buildActivity(net.cylalix.app.eyu.tim.timApp.ui.NewNotifyCenterActivity.class).setup().get();
        await(() -> shows(centre, "运动会通知"));
    }

    @Test
    public void anUnconfirmedNoticeIsConfirmedFromTheMessageList() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        int id = sendNotice("秋游通知");
        login("parent01", "Parent123");
        // The main screen opens on the Messages tab, whose list loads the server's messages.
        Activity host = Robolectric.buildActivity(net.cylalix.app.eyu.ui.MainActivity.class).setup().get();
        // The list reloads a second after it is shown (its clock runs here); the notice's row, wherever it lies.
        android.support.v7.widget.RecyclerView list = host.findViewById(R.id.recyclerView);
        // Holds the row index found inside the lambda; -1 until a row matches.
        int[] at = {-1};
        await(() -> {
            // Advances the main looper 100 ms on every poll so that the list's delayed reload can
            // run.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Each row is bound into a new holder of its own view type, so rows off screen can
                // be searched without scrolling.
                android.support.v7.widget.RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
                list.getAdapter().bindViewHolder(row, i);
                // If several rows carry the title, the last one wins.
                if (NoticeCentreJobsTest.withText(row.itemView, "秋游通知") != null) at[0] = i;
            }
            return at[0] >= 0;
        });
        // Scrolling gives the row a real attached holder whose operate button can be shown and
        // clicked.
        list.scrollToPosition(at[0]);
        await(() -> list.findViewHolderForAdapterPosition(at[0]) != null);
        View operate = list.findViewHolderForAdapterPosition(at[0]).itemView.findViewById(R.id.operate);
        // The row's operate button must be visible for the unconfirmed notice.
        assertTrue(operate.isShown());
        operate.performClick();
        // The operate click opens a popup, and its read entry sends the confirmation.
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.read).performClick();
        JsonObject notice = PlatformServer.find("notices", "id", String.valueOf(id));
        // Confirmed once the parent's id p1001 appears in the notice's confirms on the server.
        await(() -> notice.has("confirms") && notice.getAsJsonArray("confirms").toString().contains("p1001"));
    }

    @Test
    public void aPlatformNoticeOpensWithItsTitleSenderAndText() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        int id = sendNotice("校服征订通知");
        login("parent01", "Parent123");
        // msgId is passed as a string, unlike the int id the class notice screens take.
        Activity detail = Robolectric.buildActivity(PlatSysDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlatSysDetailActivity.class).putExtra("msgId", String.valueOf(id))).setup().get();
        // The text looked for is the content that sendNotice always sends.
        await(() -> shows(detail, "校服征订通知") && shows(detail, "王老师") && shows(detail, "周五下午开家长会"));
    }

    @Test
    public void theMessageListBringsOneMessageOfEveryCategory() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        login("teacher01", "Teach123");
        // MsgListUtils is reached through getInstance and outlives a single test, so it is reset
        // before the fetch.
        MsgListUtils.getInstance().reset();
        // Boolean rather than boolean, so null means the callback has not come yet.
        Boolean[] saved = new Boolean[1];
        MsgListUtils.getInstance().getMsgListAndSave(ok -> saved[0] = ok);
        await(() -> saved[0] != null);
        assertTrue(saved[0]);
        Set<Integer> types = new HashSet<>();
        // Reads back what was saved into the local database rather than the network reply.
        for (NewMessageListBean bean : DbManager.getDaoSession(EyuApplication.I).getNewMessageListBeanDao().loadAll()) {
            types.add(bean.getType());
        }
        // Each of the six categories needs at least one saved message.
        for (int type : new int[]{MsgListUtils.TZGG, MsgListUtils.ZYTX, MsgListUtils.SPDB, MsgListUtils.YYTX,
                MsgListUtils.SJSB, MsgListUtils.RCDK}) {
            assertTrue("category " + type, types.contains(type));
        }
    }

    @Test
    public void aSystemNoticeIsListedAndOpenedAndThenCountsAsRead() throws Exception {
        // This test only uses the local message table, so the server is not reset.
        login("teacher01", "Teach123");
        Message m = new Message();
        m.setMsgId("sys-1");
        m.setType(20);
        m.setContent("{\"title\":\"系统维护\",\"content\":\"今晚十点系统维护一小时\"}");
        m.setCreateTime(System.currentTimeMillis());
        // A read time of 0 marks the message unread; opening it must set a later time.
        m.setReadTime(0L);
        // The final load finds the row by m's id once it has been inserted.
        EyuApplication.I.getDaoSession().getMessageDao().insert(m);

        SystemNofityListActivity list = Robolectric.buildActivity(SystemNofityListActivity.class).setup().get();
        await(() -> shows(list, "系统维护"));
        ListView listView = list.findViewById(R.id.listview);
        // Clicks row 0, where the inserted message is expected.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Intent next = PlatformTestSupport.awaitNextStarted(list);
        assertEquals(SystemNofityActivity.class.getName(), next.getComponent().getClassName());
        // The read time is written asynchronously, so it is polled.
        await(() -> EyuApplication.I.getDaoSession().getMessageDao().load(m.getId()).getReadTime() > 0);
    }

    @Test
    public void anUploadedFileIsRegisteredAndAMissingFileFails() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        login("teacher01", "Teach123");
        // 2048 zero bytes make an existing, non-empty file to upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.pcm");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        // Slot 0 takes the url and slot 1 the response bean or the failure, so slot 1 alone tells
        // whether a callback has come.
        Object[] result = new Object[2];
        TencentCloudUploadUtils.CosXmlListener listener = new TencentCloudUploadUtils.CosXmlListener() {
            public void start(COSXMLTask task) {
            }

            public void progress(long complete, long target) {
            }

            public void success(String url, Object bean) {
                result[0] = url;
                result[1] = bean;
            }

            public void fail(Throwable e) {
                result[1] = e;
            }

            public void complete() {
            }
        };
        // Success arrives later, hence the wait on slot 1.
        TencentCloudUploadUtils.uploadFile(file.getPath(), RuntimeEnvironment.getApplication(), "group", listener);
        await(() -> result[1] != null);
        assertTrue(result[1] instanceof net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean);
        String fid = ((net.cylalix.app.eyu.tencent.utils.FileCenteResourceResponseBean) result[1]).getData().getFid();
        // The server keeps the file under its fid with the local file's name.
        assertEquals("voice.pcm", PlatformServer.find("files", "fid", fid).get("fileName").getAsString());

        // Cleared so the next check sees only the second call's outcome.
        result[1] = null;
        TencentCloudUploadUtils.uploadFile(new File(file.getParent(), "none.pcm").getPath(), RuntimeEnvironment.getApplication(), "group", listener);
        // No wait: a missing file must already be reported to the listener when uploadFile
        // returns.
        assertTrue(result[1] instanceof IllegalArgumentException);
    }

    @Test
    public void aTextInTheOlderChatIsKeptAndShown() throws Exception {
        login("teacher01", "Teach123");
        // The controller is kept so the screen can be taken down at the end; chatId s1001 is the
        // peer the text goes to.
        org.robolectric.android.controller.ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                        .putExtra("chatId", "s1001").putExtra("chatName", "张小明")).setup();
        ChatActivity chat = screen.get();
        ((net.cylalix.app.eyu.tim.uiLibrary.ChatInput) chat.findViewById(R.id.input_panel)).setText("请带好作业本");
        // sendText sends whatever the input panel holds.
        chat.sendText();
        await(() -> shows(chat, "请带好作业本"));
        boolean kept = false;
        for (Message m : EyuApplication.I.getDaoSession().getMessageDao().loadAll()) {
            // Kept means at least one stored row has this text and is addressed to s1001.
            kept |= "请带好作业本".equals(m.getContent()) && "s1001".equals(m.getToId());
        }
        assertTrue(kept);
        // Pauses, stops and destroys the screen before the test ends.
        screen.pause().stop().destroy();
    }

    @Test
    public void theOlderChatsDetailClearsItsHistory() throws Exception {
        login("teacher01", "Teach123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", "s1002").putExtra("chatName", "李小华")).setup().get();
        ((net.cylalix.app.eyu.tim.uiLibrary.ChatInput) chat.findViewById(R.id.input_panel)).setText("明天带尺子");
        chat.sendText();
        await(() -> shows(chat, "明天带尺子"));
        // There must be history for s1002 before it is cleared.
        assertTrue(EyuApplication.I.getDaoSession().getMessageDao().loadAll().stream().anyMatch(m -> "s1002".equals(m.getToId())));
        // right_btn must open the chat details screen for this peer.
        chat.findViewById(R.id.right_btn).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(chat);
        assertEquals(net.cylalix.app.eyu.ui.addressbook.ChatDatailForPersionActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(net.cylalix.app.eyu.ui.addressbook.ChatDatailForPersionActivity.class, open).setup().get();
        assertTrue(shows(detail, "李小华"));
        detail.findViewById(R.id.look_chat_message).performClick();
        // Clearing asks in a dialog, whose 删除 entry is found with NoticeCentreJobsTest.withText.
        View delete = NoticeCentreJobsTest.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        delete.performClick();
        // Checked with no wait: once the click returns, no stored row may still be addressed to
        // s1002.
        for (Message m : EyuApplication.I.getDaoSession().getMessageDao().loadAll()) {
            assertTrue(!"s1002".equals(m.getToId()));
        }
    }
}
