/*
 * Drives the push path end to end. A signed-in teacher is set up against the local platform
 * server, a push arrives through a receiver's broadcast or service entry point, and the test waits
 * until NewMessageListBean records the message id. Where a notification tap is tested, the
 * running-task list is faked first, because XgPushRedirectActivity's next screen depends on
 * whether MainActivity runs: the notice page in the browser when it does, LaunchActivity when it
 * does not. Every test calls login() first.
 */
package net.cylalix.app.eyu.getui;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hms.support.api.push.PushReceiver;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.getui.task.XgPushRedirectActivity;
import net.cylalix.app.eyu.tim.receiver.OppoPushMessageReceiver;
import net.cylalix.app.eyu.tim.timApp.model.NewMessageListBean;
import net.cylalix.app.eyu.ui.LaunchActivity;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** JOBS.md "Open a push notification": the vendors' push messages as their SDK stand-ins deliver them, and the tap on the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Clears the server's records so messages from earlier tests cannot satisfy the waits, then
     * stores the teacher account's login result under the key "eyu.user".
     */
    private static void login() throws Exception {
        PlatformTestSupport.start();
        PlatformServer.reset();
        EyuApplication.I.saveObject(PlatformTestSupport.loginAs("teacher01", "Teach123"), "eyu.user");
    }

    /** A school notice as the platform pushes it: the message-list record's content with its id, type and time. */
    private static String notice(String msgid, String title, String url) {
        // The JSON is built by string concatenation, so title and url must hold no quotes or
        // backslashes. An empty url is used where no page is checked.
        return "{\"msgid\":\"" + msgid + "\",\"msgtype\":\"notice\",\"createtime\":" + System.currentTimeMillis()
                + ",\"category\":84,\"topAppMsgType\":0,\"msglistContent\":\"" + title + "\",\"notice\":{\"title\":\"" + title
                + "\",\"content\":\"周五上午举行运动会\",\"noticeMsgId\":\"\",\"publisher\":\"教务处\",\"publisherid\":\"t1001\",\"noticeType\":0,"
                + "\"appMessageUrl\":\"" + url + "\"}}";
    }

    /** The intent the system hands the app when its notification is tapped: the payload rides in the data address. */
    private static Intent tap(String payload) {
        // The payload goes into the URI's data parameter as raw JSON, and setClass sends the
        // intent straight to XgPushRedirectActivity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("xgpush://shanghai/link?data=" + payload)).setClass(app(), XgPushRedirectActivity.class);
    }

    /**
     * Gives ActivityManager either one task with MainActivity at both base and top, or no tasks at
     * all. This is what the redirect screen is expected to consult when choosing between the
     * notice page and a fresh start.
     */
    private static void mainScreenRuns(boolean runs) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(runs ? Collections.singletonList(task) : Collections.emptyList());
    }

    @Test
    public void aXiaomiMessageIsListedAndItsNotificationOpensTheNoticePage() throws Exception {
        login();
        String url = PlatformServer.baseUrl() + "/notice/view.html?id=n1";
        // setPackage keeps the broadcast to the app's own receivers; the notice rides in the
        // "message_body" extra.
        app().sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app().getPackageName())
                .putExtra("message_body", notice("mi-1", "运动会通知", url)));
        await(() -> NewMessageListBean.isMsgExist("mi-1"));

        mainScreenRuns(true);
        // The tap carries the same notice again, so its id "mi-1" matches the message just listed.
        XgPushRedirectActivity redirect = Robolectric.buildActivity(XgPushRedirectActivity.class, tap(notice("mi-1", "运动会通知", url))).setup().get();
        Intent page = PlatformTestSupport.awaitNextStarted(redirect);
        assertEquals(X5BrowserActivity.class.getName(), page.getComponent().getClassName());
        // The page url already has a query (?id=n1), so personId is expected to be added with "&";
        // startsWith leaves room for further parameters after it.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(url + "&personId=t1001"));
    }

    @Test
    public void aHuaweiPushCarriesOnlyTheIdAndTheMessageIsFetched() throws Exception {
        login();
        // The server keeps the full notice as the message content, while the push itself will
        // carry only the id.
        JsonObject content = new JsonParser().parse(notice("hw-1", "家长会通知", "")).getAsJsonObject();
        JsonObject record = new JsonObject();
        record.addProperty("msgid", "hw-1");
        record.addProperty("businessType", "notice");
        record.addProperty("businessid", "hw-1");
        record.addProperty("createtime", System.currentTimeMillis());
        record.addProperty("to", "t1001");
        record.add("content", content);
        PlatformServer.add("userMessages", record);
        // The push bytes are UTF-8 JSON whose "content" is itself a JSON string holding just the
        // msgid hw-1. The message has to be fetched from the server by that id.
        byte[] push = "{\"content\":\"{\\\"msgid\\\":\\\"hw-1\\\"}\"}".getBytes(StandardCharsets.UTF_8);
        app().sendBroadcast(new Intent(PushReceiver.ACTION_RECEIVE).setPackage(app().getPackageName()).putExtra("msg_data", push));
        // The receiver looks for pending ids every 3 seconds.
        await(() -> NewMessageListBean.isMsgExist("hw-1"));
    }

    @Test
    public void anOppoMessageIsTakenAndItsNotificationStartsTheAppWhenItIsNotRunning() throws Exception {
        login();
        // startCommand(0, 1) delivers the intent with no flags and start id 1. The service is
        // expected to take the message and then stop itself.
        ServiceController<OppoPushMessageReceiver> oppo = Robolectric.buildService(OppoPushMessageReceiver.class,
                new Intent(app(), OppoPushMessageReceiver.class).putExtra("content", notice("op-1", "春游通知", ""))).create().startCommand(0, 1);
        assertTrue(shadowOf(oppo.get()).isStoppedBySelf());

        mainScreenRuns(false);
        // With nothing running, the tap is expected to start LaunchActivity and close the redirect
        // screen.
        XgPushRedirectActivity redirect = Robolectric.buildActivity(XgPushRedirectActivity.class, tap(notice("op-1", "春游通知", ""))).setup().get();
        assertEquals(LaunchActivity.class.getName(), PlatformTestSupport.awaitNextStarted(redirect).getComponent().getClassName());
        assertTrue(redirect.isFinishing());
    }
}
