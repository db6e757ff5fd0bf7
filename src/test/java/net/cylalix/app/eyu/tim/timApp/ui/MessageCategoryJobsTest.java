/*
 * Robolectric tests that load teacher01's message list from PlatformServer into MsgListUtils and
 * then open each category screen through its own launch method. Each test waits until the expected
 * texts are visible. open builds a throwaway host activity and runs the launcher against it. It
 * then reads back the intent the launcher started and builds that activity, so each screen gets
 * exactly the extras its launcher put. Every test calls messages before open, so the list is saved
 * before any screen is built. The last two tests skip the list: they hand a custom IM message to
 * TIMManager and open the detail screen of the resulting conversation.
 */
package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;


import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.resource.ResourceTestSupport;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.NomalConversation;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** JOBS.md "Message categories": each category screen opened the way the message list opens it, over the platform's message list. */
@RunWith(RobolectricTestRunner.class)
public class MessageCategoryJobsTest {

    /**
     * Collects the text of every visible TextView under view, depth first, parents before
     * children.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so text in hidden rows or
        // collapsed sections never counts as shown.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /**
     * The launcher receives a bare host activity because the launch methods start the screen from
     * an Activity. The screen is then rebuilt here from the captured intent, since Robolectric
     * does not run started activities by itself.
     */
    private static Activity open(Consumer<Activity> launch) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(host);
        Intent next = PlatformTestSupport.awaitNextStarted(host);
        try {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            // setup() takes the screen through create, start and resume before it is returned.
            return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, so callers need not declare the checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Prepares the message list the category screens read. It starts the platform, resets it, and
     * logs in as the given account. It saves that user under "eyu.user", clears the MsgListUtils
     * singleton, and then fetches and saves the list.
     */
    private static void messages(String account, String password) throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
        // Without this reset, a list kept by the singleton from an earlier test in the same
        // process could stand in for this account's list.
        MsgListUtils.getInstance().reset();
        // The one-element array lets the callback lambda write its result. null means the callback
        // has not run yet, so the wait below polls until it is set.
        Boolean[] saved = new Boolean[1];
        MsgListUtils.getInstance().getMsgListAndSave(ok -> saved[0] = ok);
        await(() -> saved[0] != null);
        // A false result means the fetch or the save failed, and the screens would have nothing to
        // list.
        assertTrue(saved[0]);
    }

    private static void shows(Activity screen, String... texts) {
        // containsAll ignores order and duplicates, so the texts may appear anywhere on the screen
        // and in any order. The check waits rather than asserting once because the screens fill
        // their lists asynchronously.
        await(() -> texts(screen.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(texts)));
    }

    @Test
    public void workRemindersListTheHomeworkMessage() throws Exception {
        messages("teacher01", "Teach123");
        shows(open(h -> WorkReminderMessageActivity.launch(h)), "导学检测", "数学口算练习");
    }

    @Test
    public void approvalRemindersListTheApplicationAndItsStatus() throws Exception {
        messages("teacher01", "Teach123");
        shows(open(h -> AppRovalReminderMessageActivity.launch(h)), "审批提醒", "请假审批", "审批申请");
    }

    @Test
    public void appRemindersListTheSchoolAnnouncement() throws Exception {
        messages("teacher01", "Teach123");
        shows(open(h -> AppReminderMessageActivity.launch(h, MsgListUtils.YYTX)), "应用提醒", "校园公告");
    }

    @Test
    public void dataReportsListTheWeeklyFigure() throws Exception {
        messages("teacher01", "Teach123");
        shows(open(h -> DataReportActivity.launch(h, MsgListUtils.SJSB)), "数据上报", "本周到校率 98%");
    }

    @Test
    public void habitMessagesListTheOpenCheckIn() throws Exception {
        messages("teacher01", "Teach123");
        shows(open(h -> MessageHabitDevelopActivity.launch(h, MsgListUtils.RCDK)), "进行中", "每日阅读打卡", "今天的阅读打卡还未完成");
    }

    @Test
    public void theWorkCategoryListsTheHomeworkWithItsTeacher() throws Exception {
        messages("teacher01", "Teach123");
        shows(open(h -> MessageClassificationActivity.launch(h, MsgListUtils.ZYTX)), "王老师", "练习");
    }

    @Test
    public void theWorkCategorysAfterClassPracticeOpensTheHomeworkPageInPracticeMode() throws Exception {
        messages("teacher01", "Teach123");
        Activity work = open(h -> MessageClassificationActivity.launch(h, MsgListUtils.ZYTX));
        // The add button opens a bottom sheet as a dialog. ShadowDialog.getLatestDialog returns
        // that sheet.
        work.findViewById(R.id.add).performClick();
        // 课后练习, the sheet's second row, is mode 4 as on the class screen (课前导学 is mode 2).
        View practice = ResourceTestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "课后练习");
        ((View) practice.getParent()).performClick();
        // The ampersands on both sides make the check match only the exact parameter, so a value
        // such as type=40 would not pass.
        assertTrue(PlatformTestSupport.awaitNextStarted(work).getStringExtra("url").contains("&type=4&"));
    }

    /** Logs the teacher in to the IM stand-in and hands it a custom message from the platform's account "from". */
    private static NomalConversation imMessage(String from, JSONObject param) throws Exception {
        // Starts the platform and logs in teacher01 directly, without going through the message
        // list.
        PlatformTestSupport.start();
        JyUser me = PlatformTestSupport.loginAs("teacher01", "Teach123");
        EyuApplication.I.saveObject(me, "eyu.user");
        boolean[] in = new boolean[1];
        // The IM identifier is the login platform code followed by the person id, and "sig" is
        // passed as the signature.
        TIMManager.getInstance().login(me.getLoginPlatformCode() + me.getPersonid(), "sig", new TIMCallBack() {
            // onError does nothing, so a failed IM login leaves the flag false and the await below
            // keeps polling.
            public void onError(int code, String desc) {
            }

            public void onSuccess() {
                in[0] = true;
            }
        });
        await(() -> in[0]);
        TIMCustomElem elem = new TIMCustomElem();
        // The payload is JSON with userAction set to CUSTOM_WORK. The caller's param is stored in
        // actionParam as a string, not as a nested object, and the whole payload is encoded as
        // UTF-8 bytes.
        elem.setData(new JSONObject().put("userAction", CustomMessage.CUSTOM_WORK).put("actionParam", param.toString())
                .toString().getBytes(StandardCharsets.UTF_8));
        TIMMessage message = new TIMMessage();
        message.addElement(elem);
        // The message arrives as an incoming one-to-one message. The account "from" is both the
        // conversation peer and the sender, so the conversation fetched next is the one holding
        // it.
        IMStandIn.deliverIncoming(TIMConversationType.C2C, from, from, message);
        return new NomalConversation(TIMManager.getInstance().getConversation(TIMConversationType.C2C, from));
    }

    @Test
    public void aScoreNoticeFromTheSchoolIsListedUnderScores() throws Exception {
        NomalConversation row = imMessage("notice", new JSONObject().put("type", 9).put("fromid", "notice").put("sendtime", System.currentTimeMillis())
                .put("data", new JSONObject().put("scoreid", "sc-1").put("title", "期中考试成绩").put("senderName", "王老师")
                        .put("newsubject", new JSONArray().put(new JSONObject().put("name", "语文").put("score", "95")))));
        // navToDetail serves as the launcher, so the detail screen opens exactly as a tap on this
        // conversation row would open it.
        shows(open(row::navToDetail), "表现通知", "期中考试成绩", "王老师", "语文");
    }

    @Test
    public void aHomeworkMessageIsListedUnderHomework() throws Exception {
        NomalConversation row = imMessage("studentwork", new JSONObject().put("type", 91).put("msgid", "w-1").put("fromid", "t1001")
                .put("realname", "王老师").put("sendtime", System.currentTimeMillis())
                .put("msg", new JSONObject().put("msgdesc", "数学口算练习").put("catagoryid", 41).put("catagoryname", "练习")
                        .put("coursename", "数学").put("workid", "work-1").put("classid", "class-101")));
        // The sender's realname "王老师" is expected to show with another "老师" appended, which gives
        // "王老师老师".
        shows(open(row::navToDetail), "作业消息", "数学口算练习", "王老师老师");
    }
}
