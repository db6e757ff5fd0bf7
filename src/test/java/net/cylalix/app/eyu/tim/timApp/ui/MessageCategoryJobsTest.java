package net.cylalix.app.eyu.tim.timApp.ui;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;


import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.tim.timApp.utils.MsgListUtils;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** JOBS.md "Message categories": each category screen opened the way the message list opens it, over the platform's message list. */
@RunWith(RobolectricTestRunner.class)
public class MessageCategoryJobsTest {

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static Activity open(Consumer<Activity> launch) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(host);
        Intent next = PlatformTestSupport.awaitNextStarted(host);
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void messages(String account, String password) throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs(account, password), "eyu.user");
        MsgListUtils.getInstance().reset();
        Boolean[] saved = new Boolean[1];
        MsgListUtils.getInstance().getMsgListAndSave(ok -> saved[0] = ok);
        await(() -> saved[0] != null);
        assertTrue(saved[0]);
    }

    private static void shows(Activity screen, String... texts) {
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
}
