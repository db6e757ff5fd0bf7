/*
 * Robolectric tests that follow the receiver chooser into the V6 picker in three flows: sharing a
 * file, forwarding a chat message and answering a web page's request for a chat. setUp logs in and
 * seeds the platform stub with two teachers in one office. open and next build each screen from
 * the intent the previous screen started, and record its controller for teardown. officeOf and
 * tapMember move through the picker's school and office levels. thread and holds then read the
 * chat SDK's conversation to prove the message really arrived.
 */
package net.cylalix.app.eyu.ui.contact_v7;

import static net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.ChatTestSupport;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.gateway.X5WebView;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The V6 contact picker's share, forward and web-page modes, each reached from the receiver chooser that opens it. */
@RunWith(RobolectricTestRunner.class)
public class SelectContactModesJobsTest {
    /**
     * Controllers of every screen built by open, newest first, so closeScreens destroys a screen
     * before the screen that started it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private JyUser user;

    @Before
    public void setUp() throws Exception {
        // This static flag outlives a single test, and a click in an earlier test can leave it
        // false, in which case ButterKnife-bound views would ignore the taps below.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // The returned user supplies the host URLs that the browser and disk tests read later.
        user = ChatTestSupport.start("teacher01", "Teach123");
        addTeacher("t1003", "赵老师");
        addTeacher("t1004", "钱老师");
    }

    @After
    public void closeScreens() {
        // Lets asynchronous work started by the test settle for 500 ms (500_000_000 ns) before any
        // screen is torn down.
        long until = System.nanoTime() + 500_000_000L;
        await(() -> System.nanoTime() > until);
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by its own flow
            }
        }
        // Runs whatever the destroy calls posted, so it does not leak into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A teacher of the school, in its teaching office. */
    private static void addTeacher(String id, String name) {
        // Account record: personid and account both take the id, and orgid places the teacher in
        // the school org-1001.
        JsonObject a = new JsonObject();
        for (String[] kv : new String[][]{{"personid", id}, {"account", id}, {"name", name}, {"usertype", "1"}, {"gender", "0"}, {"orgid", "org-1001"}}) {
            a.addProperty(kv[0], kv[1]);
        }
        PlatformServer.add("accounts", a);
        // The membership record puts the teacher in org-1001-office under top org org-1001, and
        // this is what makes the teacher appear under the picker's office row.
        JsonObject m = new JsonObject();
        m.addProperty("org_id", "org-1001-office");
        m.addProperty("user_id", id);
        m.addProperty("top_org_id", "org-1001");
        PlatformServer.add("deptMembers", m);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails here, and not at some later step, when a flow starts a screen other than the one
        // the test expects.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup drives the screen through create, start and resume until it is visible, so its
        // views can be found and clicked at once.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        // Inserting at index 0 keeps the list in reverse opening order for closeScreens.
        opened.add(0, c);
        return c.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> screen) {
        return open(screen, ContactTestSupport.awaitNextStarted(from));
    }

    /** From the receiver chooser, "选择新联系人": the V6 picker, opened at the teaching office. */
    private V6SelectContactActivity officeOf(ChooseContactActivity choose) {
        // "选择新联系人" pushes the V6 picker. Its stackFragment holds one fragment per level, and index
        // 0 is the school.
        choose.findViewById(R.id.con_choose_new_contact).performClick();
        V6SelectContactActivity picker = next(choose, V6SelectContactActivity.class);
        RecyclerView school = picker.stackFragment.get(0).getView().findViewById(R.id.recycler);
        // The office row only appears after the school level has loaded, so the wait is for the
        // row labelled with its member count of 3.
        await(() -> ContactMoreJobsTest.rowOf(school, "教务处(3)") >= 0);
        ContactMoreJobsTest.tapRow(school, "教务处(3)");
        // The office level is ready once a second fragment exists and its view has been created;
        // only then may tapMember read index 1.
        await(() -> picker.stackFragment.size() == 2 && picker.stackFragment.get(1).getView() != null);
        return picker;
    }

    /** Taps the office member's row (every row built, shown on screen or not). */
    private static void tapMember(V6SelectContactActivity picker, String name) {
        ListView list = picker.stackFragment.get(1).getView().findViewById(R.id.lv_group);
        // A one-element array, so the lambda passed to await can hand back the row it found.
        View[] row = new View[1];
        await(() -> {
            // getView with a null convertView builds every row fresh, so rows beyond the screen
            // are found too. The adapter null check keeps await polling until the list is bound.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (ContactMoreJobsTest.find(v, name) != null) {
                    row[0] = v;
                    return true;
                }
            }
            return false;
        });
        row[0].findViewById(R.id.contact_root).performClick();
        // Runs the work the click posted to the main looper, such as showing a dialog, before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<TIMMessage> thread(TIMConversationType type, String peer) {
        List<TIMMessage> out = new ArrayList<>();
        // Asks for up to the 50 latest messages. onError leaves the list empty, so holds answers
        // false and await simply tries again.
        TIMManager.getInstance().getConversation(type, peer).getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        // Idles the main looper so a callback posted there has filled out before the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    /**
     * A null text matches any element of the given kind. A non-null text is only valid with
     * TIMTextElem, because the cast would otherwise throw ClassCastException.
     */
    private static boolean holds(TIMConversationType type, String peer, Class<? extends TIMElem> kind, String text) {
        for (TIMMessage m : thread(type, peer)) {
            for (int i = 0; i < m.getElementCount(); i++) {
                TIMElem e = m.getElement(i);
                if (kind.isInstance(e) && (text == null || text.equals(((TIMTextElem) e).getText()))) return true;
            }
        }
        return false;
    }

    @Test
    public void aPictureSharedToATeacherPickedFromTheOfficeArrivesInTheirChat() throws Exception {
        // A picture of the phone, as the chat's image viewer hands it to the receiver chooser.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spring.jpg");
        // Writes a 40×30 JPEG to the cache dir; only its path is handed on, as the imageUri extra.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ChooseContactActivity choose = open(ChooseContactActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseContactActivity.class).putExtra("imageUri", picture.getAbsolutePath()));
        V6SelectContactActivity picker = officeOf(choose);
        tapMember(picker, "赵老师");

        // Tapping one member in share mode asks at once for confirmation; the dialog must name
        // that member, and report_exit is its confirm button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ContactTestSupport.texts(confirm.getWindow().getDecorView()).contains("分享给赵老师"));
        confirm.findViewById(R.id.report_exit).performClick();
        C2CChatActivity chat = next(picker, C2CChatActivity.class);
        // The chat opens on the chosen teacher's chat identity, the same one the conversation is
        // then searched under.
        assertEquals("330000t1003", chat.getIntent().getStringExtra("identify"));
        await(() -> holds(TIMConversationType.C2C, "330000t1003", TIMImageElem.class, null));
        // After a share, both the picker and the chooser finish, so neither stays on the back
        // stack.
        await(() -> picker.isFinishing() && choose.isFinishing());
    }

    @Test
    public void aDocumentSharedWithAMessageArrivesWithTheMessage() throws Exception {
        // The disk's hosts, as the login screen sets them.
        net.cylalix.app.eyu.utils.HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
        net.cylalix.app.eyu.utils.HttpActions.init_NETDISK_CMS_FT();
        net.cylalix.app.eyu.utils.HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
        net.cylalix.app.eyu.utils.HttpActions.init_NETDISK_CMS_GATEWAY();
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "复习提纲.pdf");
        try (FileOutputStream out = new FileOutputStream(doc)) {
            // The document holds 2048 zero bytes. Only the text message sent alongside it is
            // asserted, not the file.
            out.write(new byte[2048]);
        }
        ChooseContactActivity choose = open(ChooseContactActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChooseContactActivity.class).putExtra("imageUri", doc.getAbsolutePath()));
        V6SelectContactActivity picker = officeOf(choose);
        tapMember(picker, "赵老师");
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((EditText) confirm.findViewById(R.id.et_content)).setText("请查收复习提纲");
        confirm.findViewById(R.id.report_exit).performClick();
        // Not on Wi-Fi: the upload is confirmed.
        ContactMoreJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续上传").performClick();
        await(() -> holds(TIMConversationType.C2C, "330000t1003", TIMTextElem.class, "请查收复习提纲"));
    }

    @Test
    public void aMessageForwardedToTwoTeachersGoesToTheirNewGroup() throws Exception {
        C2CChatActivity chat = open(C2CChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), C2CChatActivity.class)
                .putExtra("identify", "330000s1001").putExtra("name", "张小明"));
        long ready = System.currentTimeMillis() + 1100; // the send button takes one tap per second
        await(() -> System.currentTimeMillis() > ready);
        ((EditText) chat.findViewById(R.id.input)).setText("下午三点开家长会");
        chat.findViewById(R.id.btn_send).performClick();
        View[] said = new View[1];
        // The input field may still show the same text, so the wait is for any other view with it,
        // which is the sent message.
        await(() -> (said[0] = ContactMoreJobsTest.find(chat.getWindow().getDecorView(), "下午三点开家长会")) != null && said[0].getId() != R.id.input);
        // A long-click on the sent message opens its menu, and "转发" starts the chooser in forward
        // mode.
        said[0].performLongClick();
        ContactMoreJobsTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "转发").performClick();

        ChooseContactActivity choose = next(chat, ChooseContactActivity.class);
        V6SelectContactActivity picker = officeOf(choose);
        tapMember(picker, "赵老师");
        tapMember(picker, "钱老师");
        // With two members ticked, tv_ok confirms the selection, and a second confirmation dialog
        // previews the forwarded message.
        ContactMoreJobsTest.click(picker.findViewById(R.id.tv_ok));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(ContactMoreJobsTest.find(confirm.getWindow().getDecorView(), "下午三点开家长会") != null);
        confirm.findViewById(R.id.send_btn).performClick();

        // The new group with both opens with the message in it.
        GroupChatActivity group = next(picker, GroupChatActivity.class);
        String groupId = group.getIntent().getStringExtra("identify");
        // The group record the platform stub stores under chatGroups, keyed by the group id the
        // chat opened on. Its members array is turned into a string, which also serves as the
        // assertion message on failure.
        String members = PlatformServer.find("chatGroups", "groupId", groupId).getAsJsonArray("members").toString();
        assertTrue(members, members.contains("330000t1003") && members.contains("330000t1004"));
        await(() -> holds(TIMConversationType.Group, groupId, TIMTextElem.class, "下午三点开家长会"));
    }

    @Test
    public void aWebPageGetsTheNewGroupOfTheTeachersPickedFromTheOffice() throws Exception {
        // An H5 app asks for a chat to pick through the bridge's "recent contacts" call.
        X5BrowserActivity browser = open(X5BrowserActivity.class, new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class)
                .putExtra("url", user.getH5AppUrl() + "/app/index.html"));
        // The bridge object is the private field jslistener, and the call passes the primitive
        // boolean parameter false just as the page would.
        Object bridge = ReflectionHelpers.getField(browser, "jslistener");
        ReflectionHelpers.callInstanceMethod(bridge, "openRecentlyContacts", ReflectionHelpers.ClassParameter.from(boolean.class, false));
        // The bridge starts the chooser directly; that intent is kept as the request code's
        // carrier for the later receiveResult.
        Intent asked = ContactTestSupport.awaitNextStarted(browser);
        ChooseContactActivity choose = open(ChooseContactActivity.class, asked);
        V6SelectContactActivity picker = officeOf(choose);
        tapMember(picker, "赵老师");
        tapMember(picker, "钱老师");
        ContactMoreJobsTest.click(picker.findViewById(R.id.tv_ok));
        await(picker::isFinishing);

        // Robolectric does not pass results between separately built screens, so the picker's
        // result code and intent are delivered to the chooser by hand. The chooser then finishes
        // with the group's id and name as its own result.
        shadowOf(choose).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(choose.isFinishing());
        Intent picked = shadowOf(choose).getResultIntent();
        JsonObject group = PlatformServer.find("chatGroups", "groupId", picked.getStringExtra("id"));
        String members = group.getAsJsonArray("members").toString();
        assertTrue(members, members.contains("330000t1003") && members.contains("330000t1004"));
        assertEquals(group.get("groupName").getAsString(), picked.getStringExtra("name"));

        // The page is called back with the group chat (type 2).
        shadowOf(browser).receiveResult(asked, shadowOf(choose).getResultCode(), picked);
        android.webkit.WebView web = (android.webkit.WebView) ((X5WebView) browser.findViewById(R.id.webView)).getView();
        // Only the first argument, the group id, and the final type argument are checked; the
        // middle argument is left unchecked.
        String callback = "javascript:mothed.choseGroupChatCallBack('" + group.get("groupId").getAsString() + "','";
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith(callback));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().endsWith("','2')"));
    }
}
