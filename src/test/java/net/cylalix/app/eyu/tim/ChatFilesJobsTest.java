/*
 * Drives the chat screens end to end under Robolectric. It sends, forwards, files and searches
 * messages, then checks the results in three places: the text of shown views, the messages held in
 * the TIM conversation, and the ChatImageAndFileBean rows in the greenDAO database. Each step
 * opens the next screen from the intent the previous one started, and open() checks that the
 * intent targets the expected class. The ButterKnife click flag is static and so outlives a test,
 * which is why it is turned back on before each test. ChatTestSupport.settle runs after each test.
 * Waiting always goes through await, which also moves the clock, so delays tied to the clock can
 * run out.
 */
package net.cylalix.app.eyu.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.greendao.ChatImageAndFileBeanDao;
import net.cylalix.app.eyu.tim.timApp.search.SearchChatMsgActivity;
import net.cylalix.app.eyu.tim.timApp.model.DatePickerModel;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatImageAndFileActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ChatRecordListActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.SearchHistoryRecordActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ForwardMsgActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Chat jobs around a conversation's content: forwarding, its files, video messages and history searches. */
@RunWith(RobolectricTestRunner.class)
public class ChatFilesJobsTest {
    /**
     * The forwarding tests expect the chat id to be the login platform code followed by the person
     * id: contact "t2001" with code "330000" must open LI.
     */
    private static final String XIAOMING = "330000s1001";
    private static final String LI = "330000t2001";
    private static final String HONG = "330000s1002";
    private static final String PARENT = "330000p1001";

    /** Runs the main looper and its clock until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) {
        ChatTestSupport.await(condition, 0);
    }

    /** ButterKnife takes one click per frame app-wide; a frame left unrun by the last test must not swallow this test's clicks. */
    @Before
    public void clicksEnabled() {
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void settle() {
        // As an @After method, this runs even when the test failed.
        ChatTestSupport.settle();
    }

    private static Intent nextStarted(Activity from) {
        return ChatTestSupport.nextStarted(from, 0);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // The target class is asserted before the screen is built, so a wrong intent fails at once
        // instead of driving another activity. setup() takes the activity through create, start
        // and resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static C2CChatActivity chatWith(String identify, String name) {
        // The chat screen receives the peer as the "identify" extra, and the tests read the peer
        // back under that key.
        return open(C2CChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), C2CChatActivity.class)
                .putExtra("identify", identify).putExtra("name", name));
    }

    private static void say(C2CChatActivity chat, String text) {
        // The send button takes one tap per second (ClickUtils).
        long ready = System.currentTimeMillis() + 1100;
        // The wait only ends when await moves the clock, so the 1100 ms covers the one-second
        // limit plus a margin.
        await(() -> System.currentTimeMillis() > ready);
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // A send is taken as done once a row shows the text. find skips the input field, so the
        // text just typed there does not count as a row.
        await(() -> row(chat, text) != null);
    }

    private static TextView row(Activity screen, String text) {
        return find(screen.getWindow().getDecorView(), text);
    }

    private static TextView find(View v, String text) {
        // Matching is by substring, unlike ResourceTestSupport.withText. Only views that are shown
        // count, and the first match in depth-first order is returned.
        if (v instanceof TextView && v.getId() != R.id.input && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Picks an entry of the operate list a long press or a button opens. */
    private static void choose(String item) {
        // The list searched is always the most recently shown dialog, so this must run right after
        // the long press or button that opens it.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        TextView entry = find(menu.getWindow().getDecorView(), item);
        assertNotNull(item + " not offered", entry);
        entry.performClick();
    }

    /** The check mark of the own chat row that holds the text. */
    private static View checkOf(TextView text) {
        // The walk up the parents has no stop condition, so the text must sit inside a bound row
        // whose binding class name starts with "ChatItemMsg". The check view is read from that
        // binding's selectIv field.
        for (View v = text; ; v = (View) v.getParent()) {
            Object row = android.databinding.DataBindingUtil.getBinding(v);
            if (row != null && row.getClass().getSimpleName().startsWith("ChatItemMsg")) return ReflectionHelpers.getField(row, "selectIv");
        }
    }

    private static List<TIMMessage> thread(String peer) {
        List<TIMMessage> out = new ArrayList<>();
        // An id that starts with "@" is read as a group conversation, and any other id as a
        // one-to-one conversation. At most the last 50 messages are asked for. Errors are ignored,
        // so a failed fetch gives an empty list.
        TIMManager.getInstance().getConversation(peer.startsWith("@") ? TIMConversationType.Group : TIMConversationType.C2C, peer).getMessage(50, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                out.addAll(messages);
            }
        });
        // The main looper is idled before returning, so a callback posted there has already filled
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private static boolean holds(String peer, Class<? extends TIMElem> kind) {
        for (TIMMessage m : thread(peer)) {
            // The result is true as soon as any element of any fetched message is of the given
            // kind.
            for (int i = 0; i < m.getElementCount(); i++) if (kind.isInstance(m.getElement(i))) return true;
        }
        return false;
    }

    private static void result(Activity screen, int request, Intent data) {
        // onActivityResult is protected, so it is called by reflection, always with RESULT_OK.
        ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, request),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK), ReflectionHelpers.ClassParameter.from(Intent.class, data));
    }

    private static Contact contact(String personId, String name) {
        Contact c = new Contact();
        c.setPersonId(personId);
        c.setName(name);
        c.setLoginPlatformCode("330000");
        return c;
    }

    /** From the chooser the forward opens, a new contact: 李老师; the dialog that confirms it. */
    private static Dialog forwardToLi(Activity chat) {
        // This follows the forward flow: the chooser, then its new-contact entry, then the contact
        // picker confirming one contact. The dialog returned is whichever one was shown last,
        // which is the send confirmation.
        ChooseContactActivity choose = open(ChooseContactActivity.class, nextStarted(chat));
        choose.findViewById(R.id.con_choose_new_contact).performClick();
        V6SelectContactActivity pick = open(V6SelectContactActivity.class, nextStarted(choose));
        pick.doClickOk(new ArrayList<>(Arrays.asList(contact("t2001", "李老师"))));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aMessageForwardedFromItsMenuArrivesInTheChosenChat() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(XIAOMING, "张小明");
        say(chat, "下午三点开家长会");
        // A long press on the row opens the operate list that choose searches.
        row(chat, "下午三点开家长会").performLongClick();
        choose("转发");
        Dialog confirm = forwardToLi(chat);
        // The confirmation must quote the forwarded text before it is sent.
        assertNotNull(find(confirm.getWindow().getDecorView(), "下午三点开家长会"));
        confirm.findViewById(R.id.send_btn).performClick();
        // Sending starts the target chat from the original chat screen, and the test asserts that
        // the target is the chosen contact.
        C2CChatActivity target = open(C2CChatActivity.class, nextStarted(chat));
        assertEquals(LI, target.getIntent().getStringExtra("identify"));
        await(() -> row(target, "下午三点开家长会") != null);
    }

    @Test
    public void twoMessagesForwardedMergedArriveAsAChatRecordThatOpensWithBoth() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(XIAOMING, "张小明");
        say(chat, "周五春游");
        say(chat, "记得带水壶");
        row(chat, "周五春游").performLongClick();
        // "多选" switches the chat into selection mode, which is what makes the check marks of the
        // rows available.
        choose("多选");
        checkOf(row(chat, "周五春游")).performClick();
        checkOf(row(chat, "记得带水壶")).performClick();
        chat.findViewById(R.id.forward_btn).performClick();
        // After the forward button, the latest dialog offers how to forward, and "合并转发" is picked
        // from it.
        choose("合并转发");

        Dialog confirm = forwardToLi(chat);
        assertNotNull(find(confirm.getWindow().getDecorView(), "[聊天记录]"));
        confirm.findViewById(R.id.send_btn).performClick();

        C2CChatActivity target = open(C2CChatActivity.class, nextStarted(chat));
        assertEquals(LI, target.getIntent().getStringExtra("identify"));
        // The merged record travels as a custom element in the target conversation, not as text.
        assertTrue(holds(LI, TIMCustomElem.class));
        // The record's card: the chat it came from and its lines.
        await(() -> row(target, "张小明和王老师") != null && row(target, "王老师: 记得带水壶") != null);
        View record = row(target, "张小明和王老师");
        while (!record.hasOnClickListeners()) record = (View) record.getParent();
        record.performClick();
        ForwardMsgActivity records = open(ForwardMsgActivity.class, nextStarted(target));
        await(() -> row(records, "周五春游") != null && row(records, "记得带水壶") != null);
    }

    private static java.io.File file(String name, int size) throws Exception {
        // The file lives in the app's external files dir. Only its name and length matter to the
        // tests, so its length is set without writing any content.
        java.io.File f = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (java.io.RandomAccessFile out = new java.io.RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        return f;
    }

    /** Whether the chat keeps a picture or file matching the condition among its files (once it is fetched). */
    private static boolean kept(org.greenrobot.greendao.query.WhereCondition condition) {
        // The condition is counted, not fetched, so any number of matching rows counts as kept.
        return net.cylalix.app.eyu.recast.db.DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getChatImageAndFileBeanDao()
                .queryBuilder().where(condition).count() > 0;
    }

    @Test
    public void aFileSentInAChatIsListedAmongItsFilesAndOpens() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(HONG, "刘小红");
        java.io.File sent = file("秋游安排.pdf", 2048);
        // The file picker's answer (request PICK_FROM_FILE).
        result(chat, 22, new Intent().putExtra("paths", new ArrayList<>(Arrays.asList(sent.getPath()))));
        // The test waits first for the file element in the conversation, then for the file's row
        // in the database. The "%" prefix in LIKE matches any url that ends with the file name.
        await(() -> holds(HONG, com.tencent.imsdk.TIMFileElem.class));
        await(() -> kept(ChatImageAndFileBeanDao.Properties.Url.like("%秋游安排.pdf")));

        Activity settings = open(C2CChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), C2CChatSettingActivity.class)
                .putExtra("identity", HONG).putExtra("name", "刘小红"));
        settings.findViewById(R.id.history_image_file).performClick();
        // The files screen is opened from the intent the settings entry started, so it is given
        // whatever peer the settings passed on.
        ChatImageAndFileActivity files = open(ChatImageAndFileActivity.class, nextStarted(settings));
        await(() -> row(files, "秋游安排.pdf") != null);
        View item = row(files, "秋游安排.pdf");
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Intent viewer = nextStarted(files);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The viewer intent must be a view action whose data ends in the sent name. The last path
        // segment is also the assertion message, so a failure shows what was opened.
        assertTrue(viewer.getData().getLastPathSegment(), viewer.getData().getLastPathSegment().endsWith("秋游安排.pdf"));
    }

    @Test
    public void aPictureReceivedFromThePartnerIsAmongTheChatsPictures() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(HONG, "刘小红");
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "手抄报.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A real 40×30 PNG is written, so the byte comparison below has actual content to
            // match.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        TIMMessage m = new TIMMessage();
        com.tencent.imsdk.TIMImageElem image = new com.tencent.imsdk.TIMImageElem();
        image.setPath(picture.getPath());
        m.addElement(image);
        com.tencent.imsdk.IMStandIn.deliverIncoming(TIMConversationType.C2C, HONG, HONG, m);
        // The message's unique id is the key for waiting until the picture is stored among the
        // chat's files.
        await(() -> kept(ChatImageAndFileBeanDao.Properties.MsgId.eq(m.getMsgUniqueId())));

        chat.findViewById(R.id.right_btn).performClick();
        Activity settings = open(C2CChatSettingActivity.class, nextStarted(chat));
        settings.findViewById(R.id.history_image_file).performClick();
        ChatImageAndFileActivity files = open(ChatImageAndFileActivity.class, nextStarted(settings));
        // The "图片" tab is tapped before the fragments are searched, so the picture fragment is
        // among them.
        tapRow(files, "图片");
        android.support.v7.widget.RecyclerView grid = null;
        for (android.support.v4.app.Fragment f : files.getSupportFragmentManager().getFragments()) {
            if (f instanceof net.cylalix.app.eyu.tim.timApp.ui.ChatImageFragment) grid = f.getView().findViewById(R.id.recyclerView);
        }
        // This copy exists because grid is reassigned in the loop and so cannot be used inside the
        // lambda.
        android.support.v7.widget.RecyclerView pictures = grid;
        await(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() > 0);
        List<net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean> shown =
                ((com.chad.library.adapter.base.BaseQuickAdapter) pictures.getAdapter()).getData();
        byte[] sent = java.nio.file.Files.readAllBytes(picture.toPath());
        boolean among = false;
        for (net.cylalix.app.eyu.tim.timApp.model.ChatImageAndFileBean b : shown) {
            java.io.File f = new java.io.File(b.getUrl());
            // Shown entries are compared by their bytes rather than their path. The test passes if
            // any listed file has the same content as the picture delivered.
            among |= f.isFile() && Arrays.equals(sent, java.nio.file.Files.readAllBytes(f.toPath()));
        }
        assertTrue(among);
    }

    @Test
    public void aVideoPickedInTheChatReachesThePeerAndShowsInTheChat() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        java.io.File clip = file("运动会.mp4", 4096);
        // The phone's media store as the notice test keeps it: this one video.
        List<Object[]> phoneVideos = ReflectionHelpers.getStaticField(net.cylalix.app.eyu.ui.loacl.media.NoticeMediaJobsTest.PhoneMedia.class, "videos");
        // The shared static list is cleared first, so the media provider reports exactly this one
        // clip.
        phoneVideos.clear();
        // The row holds the path and a duration of 15 × 1000 = 15000 ms, which the chat row later
        // shows as "00:15".
        phoneVideos.add(new Object[]{clip.getPath(), 15 * 1000L});
        Robolectric.setupContentProvider(net.cylalix.app.eyu.ui.loacl.media.NoticeMediaJobsTest.PhoneMedia.class, "media");
        // Both storage permissions are granted before the chooser opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        C2CChatActivity chat = chatWith(PARENT, "张家长");
        chat.sendVideo();
        Intent pick = nextStarted(chat);
        Activity chooser = open(net.cylalix.app.eyu.ui.loacl.media.video.VideoChooseActivity.class, pick);
        android.widget.GridView grid = chooser.findViewById(R.id.gridGallery);
        // With one video the grid reports 2 cells, and the video is picked at position 1.
        await(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.select_area).performClick();
        chooser.findViewById(R.id.confirm_linear).performClick();
        // The result is read only once the chooser is finishing. It is then handed back to the
        // chat against the same picking intent.
        await(chooser::isFinishing);
        shadowOf(chat).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        await(() -> holds(PARENT, com.tencent.imsdk.TIMVideoElem.class));
        // Its row shows the clip's length and plays it.
        await(() -> row(chat, "00:15") != null);
        tapRow(chat, "00:15");
        Intent player = nextStarted(chat);
        // The player receives the local path of the picked clip as the first entry of
        // "videoUrlList".
        assertEquals(clip.getPath(), player.getStringArrayListExtra("videoUrlList").get(0));
    }

    /** A group of the logged-in teacher with 李老师 and 刘小红, started from the chat settings, and its chat. */
    private static GroupChatActivity newGroupChat() {
        Activity settings = open(C2CChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), C2CChatSettingActivity.class)
                .putExtra("identity", HONG).putExtra("name", "刘小红"));
        // The settings screen is given a result carrying two contacts under "data". In response it
        // starts the group chat that is returned.
        result(settings, 101, new Intent().putExtra("data", new ArrayList<>(Arrays.asList(contact("t2001", "李老师"), contact("s1002", "刘小红")))));
        return open(GroupChatActivity.class, nextStarted(settings));
    }

    private static SearchChatMsgActivity historySearch(GroupChatActivity chat) {
        // The group chat's id is read from its "identify" extra and passed to the group settings
        // as "groupId".
        String groupId = chat.getIntent().getStringExtra("identify");
        Activity settings = open(GroupChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupChatSettingActivity.class)
                .putExtra("groupName", "家校群").putExtra("groupId", groupId));
        settings.findViewById(R.id.layout_find_history).performClick();
        return open(SearchChatMsgActivity.class, nextStarted(settings));
    }

    @Test
    public void aGroupsHistoryIsSearchedByMemberByDateAndForVoices() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        GroupChatActivity chat = newGroupChat();
        String groupId = chat.getIntent().getStringExtra("identify");
        TIMMessage reply = new TIMMessage();
        com.tencent.imsdk.TIMTextElem body = new com.tencent.imsdk.TIMTextElem();
        body.setText("收到，明天交");
        reply.addElement(body);
        // The text arrives in the group as sent by LI, which is the member the member search later
        // picks.
        com.tencent.imsdk.IMStandIn.deliverIncoming(TIMConversationType.Group, groupId, LI, reply);
        await(() -> row(chat, "收到，明天交") != null);
        // A recording picked from the chat's audio entry (request 101) goes out as an audio file.
        result(chat, 101, new Intent().putExtra("musicUrls", file("早读.mp3", 2048).getPath()));
        // The recording is confirmed as a file element in the group conversation before any search
        // starts.
        await(() -> holds(groupId, com.tencent.imsdk.TIMFileElem.class));

        SearchChatMsgActivity search = historySearch(chat);
        search.onMember();
        Activity members = open(net.cylalix.app.eyu.tim.timApp.search.MemberListActivity.class, nextStarted(search));
        android.widget.ListView people = members.findViewById(R.id.recycler_view);
        // Picking a member waits for at least 3 entries: the teacher and the two contacts added to
        // the group.
        await(() -> people.getAdapter() != null && people.getAdapter().getCount() >= 3);
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            // performItemClick is given no view, and the row's position is used as its id.
            if ("李老师".equals(((Contact) people.getAdapter().getItem(i)).getName())) people.performItemClick(null, i, i);
        }
        Activity said = open(net.cylalix.app.eyu.tim.timApp.search.SearchMemberMsgActivity.class, nextStarted(members));
        await(() -> row(said, "收到，明天交") != null);

        search.onAudio();
        Activity voices = open(net.cylalix.app.eyu.tim.timApp.search.SearchAudioActivity.class, nextStarted(search));
        android.support.v7.widget.RecyclerView found = voices.findViewById(R.id.recycler_view);
        // The audio search must list at least 2 items.
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() >= 2);

        search.onDate();
        Activity dates = open(net.cylalix.app.eyu.tim.timApp.search.DatePickerActivity.class, nextStarted(search));
        android.support.v7.widget.RecyclerView months = dates.findViewById(R.id.recycler_view);
        // Exactly one month is expected, since every message was sent at the same test time.
        await(() -> months.getAdapter() != null && months.getAdapter().getItemCount() == 1);
        DatePickerModel.Day today = (DatePickerModel.Day) ReflectionHelpers.getField(dates, "selectedDay");
        assertNotNull(today);
        ((net.cylalix.app.eyu.tim.timApp.search.DatePickerActivity) dates).onItemLoadMsg(today);
        // The day's first message sequence must be loaded before the day is clicked. Otherwise the
        // chat would open without a position.
        await(() -> today.msgSeq > 0);
        ((net.cylalix.app.eyu.tim.timApp.search.DatePickerActivity) dates).onItemClick(0, today);
        GroupChatActivity atDay = open(GroupChatActivity.class, nextStarted(dates));
        await(() -> row(atDay, "收到，明天交") != null);
    }

    @Test
    public void aVideoReceivedInAGroupIsFoundAmongItsVideosAndPlays() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        GroupChatActivity chat = newGroupChat();
        String groupId = chat.getIntent().getStringExtra("identify");
        com.tencent.imsdk.TIMVideoElem clip = new com.tencent.imsdk.TIMVideoElem();
        com.tencent.imsdk.TIMVideo video = new com.tencent.imsdk.TIMVideo();
        // A duration of 12 is shown in the chat as "00:12".
        video.setDuaration(12);
        video.setType("mp4");
        clip.setVideo(video);
        clip.setSnapshot(new com.tencent.imsdk.TIMSnapshot());
        clip.setVideoPath(file("升旗仪式.mp4", 4096).getPath());
        TIMMessage m = new TIMMessage();
        m.addElement(clip);
        com.tencent.imsdk.IMStandIn.deliverIncoming(TIMConversationType.Group, groupId, LI, m);
        await(() -> row(chat, "00:12") != null);

        SearchChatMsgActivity search = historySearch(chat);
        search.onVideo();
        Activity videos = open(net.cylalix.app.eyu.tim.timApp.search.SearchVideoActivity.class, nextStarted(search));
        android.support.v7.widget.RecyclerView found = videos.findViewById(R.id.recycler_view);
        // The month's header and the video.
        await(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 2 && found.getChildCount() == 2);
        View cell = found.getChildAt(1);
        while (!cell.hasOnClickListeners() && cell instanceof ViewGroup) cell = ((ViewGroup) cell).getChildAt(0);
        cell.performClick();
        assertEquals(net.cylalix.app.eyu.tim.timApp.search.VideoPlayerActivity.class.getName(), nextStarted(videos).getComponent().getClassName());
    }

    private static void tapRow(Activity screen, String text) {
        View v = row(screen, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    @Test
    public void aChatWithSeveralMatchesListsThemAndOpensAtTheOnePicked() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(HONG, "刘小红");
        say(chat, "周三交美术作业");
        say(chat, "美术作业要画春天");

        SearchHistoryRecordActivity search = open(SearchHistoryRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchHistoryRecordActivity.class));
        ((EditText) search.findViewById(R.id.search_et)).setText("美术作业");
        await(() -> row(search, "刘小红") != null);
        tapRow(search, "刘小红");
        ChatRecordListActivity records = open(ChatRecordListActivity.class, nextStarted(search));
        // Both matches from this one chat must be listed before one is picked.
        await(() -> row(records, "周三交美术作业") != null && row(records, "美术作业要画春天") != null);
        tapRow(records, "周三交美术作业");
        Intent at = nextStarted(records);
        assertEquals(C2CChatActivity.class.getName(), at.getComponent().getClassName());
        // The picked record must open the one-to-one chat with the partner it was found in.
        assertEquals(HONG, at.getStringExtra("identify"));
        C2CChatActivity opened = open(C2CChatActivity.class, at);
        await(() -> row(opened, "周三交美术作业") != null);
    }

    @Test
    public void aChatsRecordListHoldsNoMatchFromAnotherChat() throws Exception {
        // Guards the text matches of the record list being limited to the chat it was opened for.
        ChatTestSupport.start("teacher01", "Teach123");
        say(chatWith(XIAOMING, "张小明"), "手工课带剪刀");
        C2CChatActivity chat = chatWith(HONG, "刘小红");
        say(chat, "周四上手工课");
        say(chat, "手工课带彩纸");

        SearchHistoryRecordActivity search = open(SearchHistoryRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchHistoryRecordActivity.class));
        ((EditText) search.findViewById(R.id.search_et)).setText("手工课");
        await(() -> row(search, "刘小红") != null);
        tapRow(search, "刘小红");
        ChatRecordListActivity records = open(ChatRecordListActivity.class, nextStarted(search));
        await(() -> row(records, "周四上手工课") != null && row(records, "手工课带彩纸") != null);
        // The record list is opened for one partner, so a match sent in another chat must not
        // appear in it.
        assertNull(row(records, "手工课带剪刀"));
    }

    @Test
    public void filesSentInAChatAreFoundByTheirName() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        C2CChatActivity chat = chatWith(HONG, "刘小红");
        result(chat, 22, new Intent().putExtra("paths", new ArrayList<>(Arrays.asList(
                file("春游路线图.pdf", 2048).getPath(), file("春游路线图(雨天).pdf", 2048).getPath()))));
        // Both files are sent in a single picker result. The test waits only for the rainy-day
        // file's row, and the record list later checks both. In LIKE the parentheses are plain
        // characters.
        await(() -> kept(ChatImageAndFileBeanDao.Properties.Url.like("%路线图(雨天).pdf")));

        SearchHistoryRecordActivity search = open(SearchHistoryRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchHistoryRecordActivity.class));
        ((EditText) search.findViewById(R.id.search_et)).setText("路线图");
        await(() -> row(search, "刘小红") != null);
        tapRow(search, "刘小红");
        ChatRecordListActivity records = open(ChatRecordListActivity.class, nextStarted(search));
        // The search term "路线图" is part of both file names, so both must be listed.
        await(() -> row(records, "春游路线图.pdf") != null && row(records, "春游路线图(雨天).pdf") != null);
    }
}
