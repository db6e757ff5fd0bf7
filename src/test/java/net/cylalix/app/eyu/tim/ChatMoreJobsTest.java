/*
 * Robolectric tests that drive the app's chat screens end to end, one flow per test. Each test
 * logs in through ChatTestSupport.start, builds a screen with Robolectric, taps its views or feeds
 * it a result through result, then follows the Intent that screen starts (nextStarted) into the
 * next screen. Because IM and server calls finish later on the main looper, every check waits with
 * await until the IM SDK, the PlatformServer store or the shown views reflect the change. The
 * discussion tests first seed the store with ChatTestSupport.keep. The Before and After hooks
 * reset ButterKnife's static click flag and drain pending IM events, so tests don't leak into each
 * other.
 */
package net.cylalix.app.eyu.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.IMStandIn;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMValueCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatTxtEnlargeActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ImFileActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.resource_module.ResourcesDetailDefaultActivity;
import net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity;
import net.cylalix.app.eyu.tim.timApp.search.SearchFileActivity;
import net.cylalix.app.eyu.tim.timApp.search.SearchImageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatManageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupManagerSelectActivity;
import net.cylalix.app.eyu.tim.timApp.ui.SelectGroupManagerActivity;
import net.cylalix.app.eyu.tim.timApp.ui.SetGroupBannedActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussRankActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.GroupManagerActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The chat jobs ChatJobsTest leaves out: enlarge, recall, forward, media messages, group admin, rankings, searches, files. */
@RunWith(RobolectricTestRunner.class)
public class ChatMoreJobsTest {
    /**
     * Peer account used three ways: as the "identify" extra of the chat screen, as the
     * conversation read by peerThread, and as both sender and conversation id when a message is
     * delivered as incoming.
     */
    private static final String XIAOMING = "330000s1001";

    /** Runs the main looper and its clock (lists lay out on the next frame) until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) {
        ChatTestSupport.await(condition, 0);
    }

    /** ButterKnife takes one click per frame app-wide; a frame left unrun by the last test must not swallow this test's clicks. */
    @org.junit.Before
    public void clicksEnabled() {
        // The field is private and static, so it is set by reflection. If an earlier test left it
        // false and the frame that turns it back on never ran, the first click of this test would
        // be dropped without it.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Lets the IM events a test set off finish here, so they don't reach the next test before its login. */
    @org.junit.After
    public void settle() {
        ChatTestSupport.settle();
    }

    /**
     * The login runs before the activity is built, so the screen is created with a signed-in
     * session. setup() runs create, start and resume, so the views exist when this returns.
     */
    private static C2CChatActivity chatWithXiaoming() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        return Robolectric.buildActivity(C2CChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), C2CChatActivity.class)
                .putExtra("identify", XIAOMING).putExtra("name", "张小明")).setup().get();
    }

    /**
     * Waits until a shown view holds exactly the sent text, so callers can look the row up with
     * row() right after this and get a non-null result.
     */
    private static void say(C2CChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        await(() -> row(chat, text) != null);
    }

    /** The shown text view holding exactly this text. */
    private static TextView row(Activity screen, String text) {
        // Searches only this activity's window, so text inside a dialog or popup is not found
        // here. It returns null when no shown view holds the text.
        return find(screen.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first, parent before children, and the first match wins. The text must be equal, not
     * just contained. A view counts only if isShown(), so a view under a hidden parent is skipped.
     * An EditText is also a TextView and can match.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks an entry of the operate list a long press opens. */
    private static void choose(String item) {
        // The most recently created dialog is taken to be the long-press menu. Asserting it is not
        // null makes a missing menu fail here instead of with a NullPointerException.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        TextView entry = find(menu.getWindow().getDecorView(), item);
        // The message names the missing entry, so a menu that lacks it shows which option was
        // expected.
        assertNotNull(item + " not offered", entry);
        entry.performClick();
    }

    private static Intent nextStarted(Activity from) {
        return ChatTestSupport.nextStarted(from, 0);
    }

    /**
     * Sends a down event and then an up event 10 ms later at point (5, 5) in the view's own
     * coordinates. Two calls 100 ms apart, as in the enlarge test, arrive as a double tap.
     */
    private static void tap(View v, long at) {
        MotionEvent down = MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0);
        v.dispatchTouchEvent(down);
        v.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Asks the C2C conversation for up to 50 messages. The callback fills the list. onError adds
     * nothing, so an error or an empty thread leaves the wait unmet, and callers use this only
     * after something has been sent.
     */
    private static List<TIMMessage> peerThread(String peer) {
        List<TIMMessage> out = new ArrayList<>();
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        await(() -> !out.isEmpty());
        return out;
    }

    /**
     * Checks every element of every message in the thread and returns true at the first element of
     * the given kind. isInstance also accepts subclasses.
     */
    private static boolean sent(String peer, Class<? extends TIMElem> kind) {
        for (TIMMessage m : peerThread(peer)) {
            for (int i = 0; i < m.getElementCount(); i++) if (kind.isInstance(m.getElement(i))) return true;
        }
        return false;
    }

    /**
     * Writes the bytes into the app's files directory and replaces any file of the same name.
     * Returns the absolute path, which is the form the send and message APIs are given here.
     */
    private static String file(String name, byte[] content) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void aDoubleTappedMessageIsShownEnlarged() throws Exception {
        C2CChatActivity chat = chatWithXiaoming();
        say(chat, "放学后留下打扫");
        TextView text = row(chat, "放学后留下打扫");
        // Both taps use the same clock base, so their times are exactly 100 ms apart whatever the
        // uptime is.
        long now = SystemClock.uptimeMillis();
        tap(text, now);
        tap(text, now + 100);
        // The double tap must start the enlarge screen. The screen is then built from that very
        // Intent, which checks that the text travels in its extras.
        Intent next = nextStarted(chat);
        assertEquals(ChatTxtEnlargeActivity.class.getName(), next.getComponent().getClassName());
        Activity enlarged = Robolectric.buildActivity(ChatTxtEnlargeActivity.class, next).setup().get();
        assertNotNull(row(enlarged, "放学后留下打扫"));
    }

    @Test
    public void anOwnMessageIsRecalledFromItsMenu() throws Exception {
        C2CChatActivity chat = chatWithXiaoming();
        say(chat, "发错了");
        // A long press on the text row opens the operate menu as a dialog, which choose() then
        // reads.
        row(chat, "发错了").performLongClick();
        choose("撤回");
        // The recall notice appears first, and only then is the original text required to be gone
        // from every shown view.
        await(() -> ChatTestSupport.shows(chat, "您撤回了一条消息"));
        assertTrue(row(chat, "发错了") == null);
    }

    @Test
    public void voiceImageAndFileMessagesReachThePeerAsTheirKinds() throws Exception {
        C2CChatActivity chat = chatWithXiaoming();
        // Sends the file directly with a duration of 3, without the recording UI.
        chat.doSendVoice(file("v1.amr", new byte[]{35, 33, 65, 77, 82, 10}), 3);
        // A 40 by 30 bitmap encoded as PNG gives a real, decodable image file. The quality value
        // of 100 has no effect on lossless PNG.
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // Image paths go in as a string ArrayList under "paths" and are passed with request code
        // 188, which stands for the picker's return.
        Intent picked = new Intent().putStringArrayListExtra("paths", new ArrayList<>(Arrays.asList(file("p1.png", png.toByteArray()))));
        result(chat, 188, picked);
        // File paths go under the same key but through putExtra, so they travel as a Serializable
        // list. They are passed with request code 22. The non-ASCII file name is written as UTF-8
        // bytes.
        Intent files = new Intent().putExtra("paths", new ArrayList<>(Arrays.asList(file("作业要求.docx", "作业".getBytes("UTF-8")))));
        result(chat, 22, files);

        // One wait for all three kinds, since each send completes on its own and in no fixed
        // order.
        await(() -> sent(XIAOMING, TIMSoundElem.class) && sent(XIAOMING, TIMImageElem.class) && sent(XIAOMING, TIMFileElem.class));
        await(() -> ChatTestSupport.shows(chat, "作业要求.docx"));

        // The chat's history search finds them by kind.
        SearchChatMsgActivity search = Robolectric.buildActivity(SearchChatMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchChatMsgActivity.class).putExtra("identifier", XIAOMING)).setup().get();
        // onFile starts the file search screen, and onImage below starts the image search screen.
        // Each one is built from the Intent the search screen started.
        search.onFile();
        Activity fileSearch = Robolectric.buildActivity(SearchFileActivity.class, nextStarted(search)).setup().get();
        await(() -> ChatTestSupport.shows(fileSearch, "作业要求.docx"));
        search.onImage();
        Activity images = Robolectric.buildActivity(SearchImageActivity.class, nextStarted(search)).setup().get();
        android.support.v7.widget.RecyclerView found = images.findViewById(R.id.recycler_view);
        // The check uses the adapter's item count, which does not depend on layout, and asks for
        // at least two items.
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void aReceivedFileStillOnItsWayIsFetchedByTheFileScreenItsRowOpens() throws Exception {
        C2CChatActivity chat = chatWithXiaoming();
        String name = "秋季运动会秩序册.pdf";
        // Removes any file of this bare name from the resources folder, so nothing is already
        // there when the test starts.
        new File(net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath(), name).delete();
        File sent = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // setLength makes a file of 3 << 20 = 3,145,728 bytes without writing any data.
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(sent, "rw")) {
            out.setLength(3 << 20); // 3 MB: about 3 s on the stand-in's line
        }
        // The incoming message holds one file element that points at the local file and carries
        // the name shown in its row.
        TIMMessage m = new TIMMessage();
        TIMFileElem f = new TIMFileElem();
        f.setPath(sent.getPath());
        f.setFileName(name);
        m.addElement(f);
        IMStandIn.deliverIncoming(TIMConversationType.C2C, XIAOMING, XIAOMING, m);
        await(() -> row(chat, name) != null);
        View v = row(chat, name);
        while (!v.hasOnClickListeners()) v = (View) v.getParent(); // the message's bubble
        v.performClick();
        Intent next = nextStarted(chat);
        assertEquals(ImFileActivity.class.getName(), next.getComponent().getClassName());
        ImFileActivity screen = Robolectric.buildActivity(ImFileActivity.class, next).setup().get();
        // Right after setup the file screen shows its downloading label. The open label appears
        // only once the fetch has finished.
        assertNotNull(row(screen, "下载中..."));
        await(() -> row(screen, "打开文件") != null);
        // The fetched copy is stored as uuid + "_" + name in the resources folder, and its size
        // must equal the 3,145,728 bytes of the source.
        assertEquals(sent.length(), new File(net.cylalix.app.eyu.utils.FileUtil.getResourcesFilePath(), f.getUuid() + "_" + name).length());
        // Fetched, the document opens as a kept resource.
        Intent opened = nextStarted(screen);
        assertEquals(ResourcesDetailDefaultActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(name, ((ResourcesBean) opened.getSerializableExtra("resourceInfo")).getTitle());
    }

    @Test
    public void aReceivedVoiceIsPlayedFromItsRowAndNoLongerMarkedUnheard() throws Exception {
        List<org.robolectric.shadows.util.DataSource> played = new ArrayList<>();
        // Every data source the media player is given is recorded in played. The provider reports
        // 5000 ms of playback and no preparation delay, so playback starts at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        C2CChatActivity chat = chatWithXiaoming();
        TIMMessage m = new TIMMessage();
        TIMSoundElem voice = new TIMSoundElem();
        // A duration of 5 is shown in the row as 5 followed by a double quote, which is the text
        // the waits below look for.
        voice.setPath(file("v2.amr", new byte[]{35, 33, 65, 77, 82, 10, 7}));
        voice.setDuration(5);
        m.addElement(voice);
        IMStandIn.deliverIncoming(TIMConversationType.C2C, XIAOMING, XIAOMING, m);
        // The test also waits for the voice file to be cached under its uuid, so that the click
        // has a local file to play.
        await(() -> row(chat, "5\"") != null
                && new File(net.cylalix.app.eyu.tim.timApp.utils.FileUtil.getCacheFilePath(voice.getUuid())).isFile());
        View v = row(chat, "5\"");
        net.cylalix.app.eyu.databinding.ChatItemMsgBinding item = null;
        net.cylalix.app.eyu.databinding.ChatItemVoiceBinding body = null;
        // Climbs from the duration text through its parents. The inner voice binding is met first,
        // and the loop stops at the outer message binding.
        for (View p = v; item == null; p = (View) p.getParent()) {
            Object b = android.databinding.DataBindingUtil.getBinding(p);
            if (b instanceof net.cylalix.app.eyu.databinding.ChatItemVoiceBinding) body = (net.cylalix.app.eyu.databinding.ChatItemVoiceBinding) b;
            if (b instanceof net.cylalix.app.eyu.databinding.ChatItemMsgBinding) item = (net.cylalix.app.eyu.databinding.ChatItemMsgBinding) b;
        }
        View unheard = item.ivVoiceReadState;
        android.widget.ImageView icon = body.voiceIcon;
        // The unheard marker must be visible before the click, so seeing GONE afterwards shows the
        // click changed it.
        await(() -> unheard.getVisibility() == View.VISIBLE);
        while (!v.hasOnClickListeners()) v = (View) v.getParent(); // the message's bubble
        v.performClick();
        // A source handed to the player, an animating icon and a hidden marker must all hold
        // together.
        await(() -> !played.isEmpty() && icon.getDrawable() instanceof android.graphics.drawable.AnimationDrawable
                && unheard.getVisibility() == View.GONE);
    }

    /**
     * The platform code is the prefix of the server account ids. For example, personId t2001 is
     * stored as "330000t2001", as the owner check in the transfer test shows.
     */
    private static net.cylalix.app.eyu.db.Contact contact(String personId, String name) {
        net.cylalix.app.eyu.db.Contact c = new net.cylalix.app.eyu.db.Contact();
        c.setPersonId(personId);
        c.setName(name);
        c.setLoginPlatformCode("330000");
        return c;
    }

    /** A group of the logged-in teacher with the chosen people, started from the chat settings and opened as the app opens it. */
    private static String newGroup(net.cylalix.app.eyu.db.Contact... chosen) throws Exception {
        // The group is created as teacher01, who becomes its owner.
        ChatTestSupport.start("teacher01", "Teach123");
        Activity settings = Robolectric.buildActivity(C2CChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                C2CChatSettingActivity.class).putExtra("identity", XIAOMING).putExtra("name", "张小明")).setup().get();
        // Request code 101 with the chosen contacts under "data" stands for the contact picker's
        // return. The settings screen then creates the group and starts its chat.
        result(settings, 101, new Intent().putExtra("data", new ArrayList<>(Arrays.asList(chosen))));
        Intent chat = nextStarted(settings);
        // Building the group chat screen opens the group the same way the app does.
        Robolectric.buildActivity(GroupChatActivity.class, chat).setup();
        // Takes the first stored group, so each test that calls this creates only one group.
        String groupId = PlatformServer.store("chatGroups").get(0).get("groupId").getAsString();
        // Waits until the local group cache knows the group, which manage() relies on.
        await(() -> CommonGroupBean.getGroupBeanById(groupId, null) != null);
        return groupId;
    }

    /** The group's management screen, opened from its chat settings once they know the owner and the members. */
    private static GroupChatManageActivity manage(String groupId) {
        Activity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupChatSettingActivity.class).putExtra("groupName", "家校群").putExtra("groupId", groupId)).setup().get();
        // The settings screen is ready when the first owner entry is the logged-in teacher and the
        // member list names t2001. String.valueOf turns a list that is still null into "null"
        // instead of throwing.
        await(() -> "330000t1001".equals(((String[]) ReflectionHelpers.getField(settings, "ownArray"))[0])
                && String.valueOf(CommonGroupBean.getGroupBeanById(groupId, null).getMemberList()).contains("t2001"));
        settings.findViewById(R.id.layout_group_manage).performClick();
        GroupChatManageActivity manage = Robolectric.buildActivity(GroupChatManageActivity.class, nextStarted(settings)).setup().get();
        // The test goes on only after the management screen has loaded its members.
        await(() -> !((List<?>) ReflectionHelpers.getField(manage, "memberList")).isEmpty());
        return manage;
    }

    /**
     * Clicks the first row holding the name among the rows that are laid out.
     */
    private static void pickRow(android.widget.ListView list, String name) {
        // Waits until the list has laid out at least one row.
        await(() -> list.getChildCount() > 0);
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), name) != null) {
                    // A child index counts from the first visible row. For example, with first
                    // visible position 3 and child 1, the adapter position is 4.
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
                    // Returning true ends the wait, so the row is clicked exactly once, and only
                    // after it has appeared.
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void theOwnerHandsTheGroupToAnotherTeacher() throws Exception {
        String groupId = newGroup(contact("t2001", "李老师"), contact("s1002", "刘小红"));
        GroupChatManageActivity manage = manage(groupId);
        // The transfer entry is waited for until it is shown before it is clicked.
        await(() -> manage.findViewById(R.id.layout_transfer_group_master).isShown());
        manage.findViewById(R.id.layout_transfer_group_master).performClick();
        Activity select = Robolectric.buildActivity(SelectGroupManagerActivity.class, nextStarted(manage)).setup().get();
        pickRow((android.widget.ListView) select.findViewById(R.id.pinsectionlistview), "李老师");
        // The confirm dialog that opens after the pick is answered with its confirm entry.
        choose("确定");
        await(() -> "群主转让成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store's owner field must now hold the account of the chosen teacher.
        assertEquals("330000t2001", PlatformServer.find("chatGroups", "groupId", groupId).get("owner").getAsString());
    }

    @Test
    public void theOwnerNamesAManagerAndMutesTheGroup() throws Exception {
        String groupId = newGroup(contact("t2001", "李老师"), contact("s1002", "刘小红"));
        GroupChatManageActivity manage = manage(groupId);
        manage.findViewById(R.id.layout_group_manage).performClick();
        Activity managers = Robolectric.buildActivity(GroupManagerActivity.class, nextStarted(manage)).setup().get();
        managers.findViewById(R.id.iv_add_member).performClick();
        Activity pick = Robolectric.buildActivity(GroupManagerSelectActivity.class, nextStarted(managers)).setup().get();
        pickRow((android.widget.ListView) pick.findViewById(R.id.lv_group), "李老师");
        pick.findViewById(R.id.tv_ok).performClick();
        // Matches the raw JSON text of the stored group for the manager's account, spelled as the
        // store keys it.
        await(() -> PlatformServer.find("chatGroups", "groupId", groupId).toString().contains("\"formAccount\":\"330000t2001\""));
        await(() -> row(managers, "李老师") != null);

        manage.findViewById(R.id.layout_set_group_ban).performClick();
        Activity ban = Robolectric.buildActivity(SetGroupBannedActivity.class, nextStarted(manage)).setup().get();
        // The screen's own load of the ban state first, so its answer can't undo the switch.
        await(() -> ban.findViewById(R.id.layout_all_member_ban).isShown()
                && ((TextView) ban.findViewById(R.id.tv_number)).getText().toString().startsWith("共"));
        ban.findViewById(R.id.layout_all_member_ban).performClick();
        // String.valueOf of the stored value gives its JSON text with the quotes, so the value
        // matches only as the string "1", not as the number.
        await(() -> "\"1\"".equals(String.valueOf(PlatformServer.find("chatGroups", "groupId", groupId).get("banType"))));
        // The switch shows the mute only after the server has stored it.
        await(() -> ban.findViewById(R.id.iv_switch_all_member_ban).isSelected());
    }

    @Test
    public void theOwnerMutesOneMemberWhoIsThenListedAmongTheMuted() throws Exception {
        String groupId = newGroup(contact("t2001", "李老师"), contact("s1002", "刘小红"));
        GroupChatManageActivity manage = manage(groupId);
        manage.findViewById(R.id.layout_set_group_ban).performClick();
        Activity ban = Robolectric.buildActivity(SetGroupBannedActivity.class, nextStarted(manage)).setup().get();
        await(() -> ban.findViewById(R.id.layout_all_member_ban).isShown());
        ban.findViewById(R.id.iv_add_member).performClick();
        Activity pick = Robolectric.buildActivity(net.cylalix.app.eyu.tim.timApp.ui.SelectBannedOrSpeakMemberActivity.class, nextStarted(ban)).setup().get();
        android.widget.ListView members = pick.findViewById(R.id.lv_group);
        await(() -> members.getAdapter() != null && members.getAdapter().getCount() > 2);
        // Scans from the end and clicks the first match. The row view is made with getView,
        // because the matching row may not be laid out, and the position is also used as its id.
        for (int i = members.getAdapter().getCount() - 1; i >= 0; i--) {
            if ("刘小红".equals(((net.cylalix.app.eyu.db.Contact) members.getAdapter().getItem(i)).getName())) {
                members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
                break;
            }
        }
        pick.findViewById(R.id.tv_ok).performClick();
        // The muted student's full account must appear in the stored ban list.
        await(() -> String.valueOf(PlatformServer.find("chatGroups", "groupId", groupId).get("banList")).contains("330000s1002"));
        await(() -> ban.findViewById(R.id.layout_number).isShown());
        ban.findViewById(R.id.layout_number).performClick();
        Activity muted = Robolectric.buildActivity(net.cylalix.app.eyu.tim.timApp.ui.GroupChatMemberActivity.class, nextStarted(ban)).setup().get();
        android.widget.ListView list = muted.findViewById(R.id.lv_group);
        // The muted list shows the muted student and, on the next line, not the teacher who stayed
        // unmuted.
        await(() -> list.getChildCount() > 0 && find(list, "刘小红") != null);
        assertTrue(find(list, "李老师") == null);

        // From the muted list's menu, 选择禁言成员 opens the picker of members to mute.
        muted.findViewById(R.id.rightBtn).performClick();
        // The right button's menu is a PopupWindow, not a dialog, so it is read from the shadow
        // application's latest popup.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        find(menu.getContentView(), "选择禁言成员").performClick();
        Intent more = nextStarted(muted);
        assertEquals(net.cylalix.app.eyu.tim.timApp.ui.SelectBannedOrSpeakMemberActivity.class.getName(), more.getComponent().getClassName());
        android.widget.ListView unmuted = Robolectric.buildActivity(net.cylalix.app.eyu.tim.timApp.ui.SelectBannedOrSpeakMemberActivity.class, more)
                .setup().get().findViewById(R.id.lv_group);
        // The picker opened from the muted list offers the member who is still unmuted.
        await(() -> unmuted.getChildCount() > 0 && find(unmuted, "李老师") != null);
    }

    @Test
    public void aDiscussionRanksItsMembersByLikesAndCommentsAndListsAMembersPosts() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // Seeds discussion d-3 and the two posts of the ranking.
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"d-3\",\"subject\":\"读书分享\",\"publishId\":\"t1001\"}");
        // msgBody is itself a JSON string that holds an array with one text element, so its quotes
        // are escaped once for Java and once more for the outer JSON.
        for (String[] p : new String[][]{{"m-31", "330000s1001", "张小明", "我读了《草房子》"}, {"m-32", "330000s1002", "刘小红", "我读了《小王子》"}}) {
            ChatTestSupport.keep("discussPosts", "{\"groupId\":\"d-3\",\"msgSeq\":\"" + p[0] + "\",\"msgTimeStamp\":1700000000,"
                    + "\"fromAccount\":\"" + p[1] + "\",\"name\":\"" + p[2] + "\",\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\","
                    + "\\\"MsgContent\\\":{\\\"Text\\\":\\\"" + p[3] + "\\\"}}]\"}");
        }
        // Two likes on m-32 and none on m-31 put the author of m-32 first in the ranking.
        ChatTestSupport.keep("discussPraises", "{\"toMsgId\":\"m-32\",\"personId\":\"t1001\"}");
        ChatTestSupport.keep("discussPraises", "{\"toMsgId\":\"m-32\",\"personId\":\"s1001\"}");
        ClassMessageBean setting = new ClassMessageBean();
        setting.setDiscussionId("d-3");
        setting.setSubject("读书分享");
        Activity rank = Robolectric.buildActivity(DiscussRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DiscussRankActivity.class).putExtra("discussTopicInfo", setting)).setup().get();
        // The count label reads 共2人 when both posting members are ranked.
        await(() -> ChatTestSupport.shows(rank, "共2人"));
        android.support.v7.widget.RecyclerView list = rank.findViewById(R.id.rv);
        // Exactly two rows, so index 0 is the top-ranked member and index 1 the other one.
        await(() -> list.getChildCount() == 2);
        assertNotNull(find(list.getChildAt(0), "刘小红"));
        assertNotNull(find(list.getChildAt(1), "张小明"));
        // The top member's posts.
        list.getChildAt(0).performClick();
        Activity posts = Robolectric.buildActivity(net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussMsgListActivity.class, nextStarted(rank)).setup().get();
        await(() -> ChatTestSupport.shows(posts, "我读了《小王子》"));
        assertTrue(!ChatTestSupport.shows(posts, "我读了《草房子》"));
    }

    @Test
    public void aMembersPostShowsItsLikesAndItsRepliesEachWithItsOwnCount() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"d-3\",\"subject\":\"读书分享\",\"publishId\":\"t1001\"}");
        ChatTestSupport.keep("discussPosts", "{\"groupId\":\"d-3\",\"msgSeq\":\"m-32\",\"msgTimeStamp\":1700000000,\"fromAccount\":\"330000s1002\","
                + "\"name\":\"刘小红\",\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\",\\\"MsgContent\\\":{\\\"Text\\\":\\\"我读了《小王子》\\\"}}]\"}");
        ChatTestSupport.keep("discussPraises", "{\"toMsgId\":\"m-32\",\"personId\":\"t1001\"}");
        ChatTestSupport.keep("discussPraises", "{\"toMsgId\":\"m-32\",\"personId\":\"s1001\"}");
        // One comment on m-32 with commentType 1, counted as a reply.
        ChatTestSupport.keep("discussComments", "{\"commentId\":\"cm-1\",\"discussId\":\"d-3\",\"msgId\":\"m-32\",\"personId\":\"s1001\","
                + "\"name\":\"张小明\",\"comment\":\"我也喜欢\",\"commentType\":1}");
        ClassMessageBean setting = new ClassMessageBean();
        setting.setDiscussionId("d-3");
        setting.setSubject("读书分享");
        Activity rank = Robolectric.buildActivity(DiscussRankActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DiscussRankActivity.class).putExtra("discussTopicInfo", setting)).setup().get();
        android.support.v7.widget.RecyclerView ranked = rank.findViewById(R.id.rv);
        await(() -> ranked.getChildCount() == 2);
        assertNotNull(find(ranked.getChildAt(0), "刘小红"));
        ranked.getChildAt(0).performClick();
        Activity posts = Robolectric.buildActivity(net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussMsgListActivity.class, nextStarted(rank)).setup().get();
        await(() -> ChatTestSupport.shows(posts, "我读了《小王子》"));
        // Two likes and one reply.
        net.cylalix.app.eyu.databinding.DiscussMsgListItemBinding post = android.databinding.DataBindingUtil.getBinding(
                ((android.support.v7.widget.RecyclerView) posts.findViewById(R.id.recycler_view)).getChildAt(0));
        // The two seeded likes give "2" and the single comment gives "1", each in its own field.
        assertEquals("2", post.praiseTv.getText().toString());
        assertEquals("1", post.replyTv.getText().toString());
    }

    @Test
    public void aRankingRecreatedByTheSystemStillShowsOneMemberList() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"d-3\",\"subject\":\"读书分享\",\"publishId\":\"t1001\"}");
        for (String[] p : new String[][]{{"m-31", "330000s1001", "张小明", "我读了《草房子》"}, {"m-32", "330000s1002", "刘小红", "我读了《小王子》"}}) {
            ChatTestSupport.keep("discussPosts", "{\"groupId\":\"d-3\",\"msgSeq\":\"" + p[0] + "\",\"msgTimeStamp\":1700000000,"
                    + "\"fromAccount\":\"" + p[1] + "\",\"name\":\"" + p[2] + "\",\"msgBody\":\"[{\\\"MsgType\\\":\\\"TIMTextElem\\\","
                    + "\\\"MsgContent\\\":{\\\"Text\\\":\\\"" + p[3] + "\\\"}}]\"}");
        }
        ClassMessageBean setting = new ClassMessageBean();
        setting.setDiscussionId("d-3");
        setting.setSubject("读书分享");
        // The controller is kept so the same screen can be recreated below.
        org.robolectric.android.controller.ActivityController<DiscussRankActivity> screen = Robolectric.buildActivity(DiscussRankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscussRankActivity.class).putExtra("discussTopicInfo", setting)).setup();
        await(() -> ChatTestSupport.shows(screen.get(), "共2人"));
        // Turning the phone re-creates the screen with the ranking it had.
        DiscussRankActivity rank = screen.recreate().get();
        await(() -> ChatTestSupport.shows(rank, "共2人"));
        // Counts the ranking fragments after the restore. Exactly one shows the restored fragment
        // was not joined by a newly added second one.
        int lists = 0;
        for (android.support.v4.app.Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if (f instanceof net.cylalix.app.eyu.tim.timApp.ui.discuss.fragment.DiscussRankFragment) lists++;
        }
        assertEquals(1, lists);
    }

    private static void result(Activity screen, int request, Intent data) {
        // onActivityResult is protected, so it is called by reflection. The result code is always
        // RESULT_OK, and the request codes used here are 188, 22 and 101.
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ClassParameter.from(int.class, request),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data));
    }
}
