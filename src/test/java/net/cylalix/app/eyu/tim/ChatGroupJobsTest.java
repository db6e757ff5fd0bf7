/*
 * Drives the app's chat screens end to end under Robolectric, against a platform fixture
 * (PlatformServer) and the helpers in ChatTestSupport: class discussion settings and statistics, a
 * group's QR code and its scanning, and invitations that wait for the group owner. Each test logs
 * a user in, seeds records with ChatTestSupport.keep, then taps through real activities and reads
 * both the screens and the stored records. The helpers follow one path: newGroup must run before
 * groupSettings, because it sets the static groupChat intent that groupSettings and later steps
 * reuse. ButterKnife's click flag is reset before each test, and settle runs after each one.
 */
package net.cylalix.app.eyu.tim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean;
import net.cylalix.app.eyu.tim.timApp.model.CommonGroupBean;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListFragment;
import net.cylalix.app.eyu.tim.timApp.ui.DiscussionStatisticsActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatManageActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupInviteConfirmActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupChatSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.GroupQrCodeInfoActivity;
import net.cylalix.app.eyu.tim.timApp.ui.IssuerDiscussSettingActivity;
import net.cylalix.app.eyu.tim.timApp.ui.JoinGroupWithQrActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.DiscussChatActivity;
import net.cylalix.app.eyu.tim.timApp.ui.discuss.ModifyTopicActivity;
import net.cylalix.app.eyu.tim.timApp.ui.view.InviteConfirmDialog;
import net.cylalix.app.eyu.ui.contact_v6.V6SelectContactActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Class discussion settings and statistics, a group's QR code and invitations that wait for the owner (JOBS.md "Chat and messages"). */
@RunWith(RobolectricTestRunner.class)
public class ChatGroupJobsTest {
    /**
     * Discussion id shared by the seeded server record, the local database row and every lookup in
     * PlatformServer.find.
     */
    private static final String DISCUSSION = "d-7";

    /** Runs the main looper and its clock until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) {
        ChatTestSupport.await(condition, 20000);
    }

    @Before
    public void clicksEnabled() {
        // ButterKnife's debouncer drops clicks while this static flag is false. Resetting it means
        // a flag left false by an earlier test cannot swallow this test's first performClick.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void settle() {
        ChatTestSupport.settle();
    }

    private static Intent nextStarted(Activity from) {
        return ChatTestSupport.nextStarted(from, 20000);
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Checking the intent's target first makes a wrong navigation fail with both class names,
        // instead of building the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and shown before the test reads them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static TextView find(View v, String text) {
        // Depth-first search in child order that returns the first shown TextView containing the
        // text, or null. It matches on contains, so longer labels also match, and callers await a
        // non-null result rather than assume one.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk as find, but returns the first EditText whether or not it is shown.
     */
    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // screen lacks it.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- class discussions

    /** Teacher 王老师's discussion in class-101 (张小明, 刘小红), in the class message list as the app keeps it; opened from its row. */
    private static DiscussChatActivity openDiscussion() throws Exception {
        // Starts as the publishing teacher so that the settings reached from the discussion are
        // the publisher's.
        ChatTestSupport.start("teacher01", "Teach123");
        // The server's copy carries no scheduledEndTime, which is why the settings screen first
        // shows "不限时".
        ChatTestSupport.keep("classDiscussions", "{\"discussionId\":\"" + DISCUSSION + "\",\"subject\":\"春游去哪里\",\"publishId\":\"t1001\","
                + "\"classId\":\"class-101\",\"memberNumber\":2,\"isPause\":\"0\",\"isOpenDiscussion\":\"1\"}");
        ClassMessageBean discussion = new ClassMessageBean();
        discussion.setDiscussionId(DISCUSSION);
        discussion.setSubject("春游去哪里");
        discussion.publishId = "t1001";
        discussion.classId = "class-101";
        discussion.memberNumber = 2;
        discussion.isPause = "0";
        discussion.setMessageTime(System.currentTimeMillis());
        // The class message list reads this local row, so the discussion appears without waiting
        // for a sync. insertOrReplace keeps a single row under the same key.
        DbManager.getDaoSession(RuntimeEnvironment.getApplication()).getClassMessageBeanDao().insertOrReplace(discussion);

        FragmentActivity host = Robolectric.buildActivity(net.cylalix.app.eyu.ui.BaseActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the await below already polls a live
        // list.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassMessageListFragment()).commitNow();
        await(() -> find(host.getWindow().getDecorView(), "春游去哪里") != null);
        View row = find(host.getWindow().getDecorView(), "春游去哪里");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.root).performClick(); // the row's own tap target
        // The tapped row must have started DiscussChatActivity; open asserts this before building
        // it.
        return open(DiscussChatActivity.class, nextStarted(host));
    }

    private static IssuerDiscussSettingActivity issuerSettings(DiscussChatActivity chat) {
        // The chat's right title button leads to the publisher's settings.
        chat.findViewById(R.id.right_btn).performClick();
        return open(IssuerDiscussSettingActivity.class, nextStarted(chat));
    }

    /** Taps a wheel of the picker at its bottom edge: the row that far below the middle is chosen. */
    private static void tapBottom(View wheel) {
        long at = SystemClock.uptimeMillis();
        // height - 1 is the last pixel row inside the wheel, so the tap lands as far below the
        // middle as the view allows; x = 5 keeps it just inside the left edge.
        float y = wheel.getHeight() - 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, y, 0));
        // DOWN and UP at the same point 10 ms apart read as a tap, not a drag or fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void thePublisherSetsTheDiscussionsEndTimeAndLiftsIt() throws Exception {
        IssuerDiscussSettingActivity settings = issuerSettings(openDiscussion());
        assertEquals("不限时", text(settings, R.id.end_time));

        settings.findViewById(R.id.end_time_linear).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheel has zero height until the dialog is laid out, so a tap before then would hit
        // nothing.
        await(() -> picker.findViewById(R.id.date).getHeight() > 0);
        tapBottom(picker.findViewById(R.id.date)); // a later day, this time of day
        picker.findViewById(R.id.confirm).performClick();
        // The confirm tap writes the end time to the server asynchronously. The test waits for the
        // field before parsing it as epoch milliseconds.
        await(() -> PlatformServer.find("classDiscussions", "discussionId", DISCUSSION).has("scheduledEndTime"));
        long end = Long.parseLong(PlatformServer.find("classDiscussions", "discussionId", DISCUSSION).get("scheduledEndTime").getAsString());
        // A later day at the same time of day is about 86,400,000 ms ahead, which clears 23 *
        // 3,600,000 = 82,800,000. A choice still on today would not.
        assertTrue(end > System.currentTimeMillis() + 23 * 3600_000L);
        // Formatted with the default time zone and minute precision, the same form the label is
        // expected to show once it refreshes.
        String shown = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end);
        await(() -> shown.equals(text(settings, R.id.end_time)));

        // Cancelling the picker ends the time limit.
        settings.findViewById(R.id.end_time_linear).performClick();
        // Cancel on the picker is the way to lift the limit; the label returns to "不限时".
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        await(() -> "不限时".equals(text(settings, R.id.end_time)));
        // Lifting the limit removes the field from the stored record rather than storing an empty
        // value.
        assertFalse(PlatformServer.find("classDiscussions", "discussionId", DISCUSSION).has("scheduledEndTime"));
    }

    @Test
    public void thePublisherEditsTheDiscussionsTopic() throws Exception {
        DiscussChatActivity chat = openDiscussion();
        IssuerDiscussSettingActivity settings = issuerSettings(chat);
        assertEquals("春游去哪里", text(settings, R.id.discuss_topic_tv));
        settings.findViewById(R.id.discuss_topic).performClick();
        ModifyTopicActivity edit = open(ModifyTopicActivity.class, nextStarted(settings));
        assertEquals("春游去哪里", text(edit, R.id.et_content));

        // Nothing left to discuss: the platform refuses and the screen stays.
        ((EditText) edit.findViewById(R.id.et_content)).setText("");
        // Saving an empty topic must be refused with the toast below.
        edit.findViewById(R.id.tv_title_right).performClick();
        await(() -> "讨论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the edit screen stays open, so the second attempt reuses the same
        // activity.
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.et_content)).setText("春游去植物园还是动物园");
        edit.findViewById(R.id.tv_title_right).performClick();
        await(edit::isFinishing);
        // A successful save finishes the edit screen and stores the new text as the discussion's
        // subject.
        assertEquals("春游去植物园还是动物园", PlatformServer.find("classDiscussions", "discussionId", DISCUSSION).get("subject").getAsString());
    }

    @Test
    public void theDiscussionsStatisticsListWhoHasSpokenAndWhoHasLooked() throws Exception {
        DiscussChatActivity chat = openDiscussion();
        // One post by account 330000s1001 gives one speaker, so the other class member counts as
        // not having spoken.
        ChatTestSupport.keep("discussPosts", "{\"groupId\":\"" + DISCUSSION + "\",\"msgSeq\":\"m-71\",\"msgTimeStamp\":1700000000,"
                + "\"fromAccount\":\"330000s1001\",\"name\":\"张小明\"}");
        chat.findViewById(R.id.topic_view_count_layout).performClick();
        DiscussionStatisticsActivity stats = open(DiscussionStatisticsActivity.class, nextStarted(chat));
        // Both section headers must show before the counts are trusted, since the list fills
        // asynchronously.
        await(() -> find(stats.getWindow().getDecorView(), "1人已发言") != null && find(stats.getWindow().getDecorView(), "1人未发言") != null);
        RecyclerView spoken = stats.findViewById(R.id.recyclerView);
        await(() -> find(spoken, "刘小红") != null); // in the "未发言" section, with its reminder

        // 刘小红 has read the discussion since: she has looked, not spoken.
        ChatTestSupport.keep("discussReads", "{\"personId\":\"s1002\",\"discussionId\":\"" + DISCUSSION + "\",\"time\":1700000100000}");
        // Switching to the viewing statistics reloads them, which picks up the read record kept
        // just before.
        find(stats.getWindow().getDecorView(), "查看统计").performClick();
        // With the new read record both members count as having looked, including the one who
        // posted: 2 looked, 0 not.
        await(() -> find(stats.getWindow().getDecorView(), "2人已查看") != null && find(stats.getWindow().getDecorView(), "0人未查看") != null);
    }

    // ---- group chats

    private static Contact contact(String personId, String name) {
        // Only personId, name and platform code are set, which is all the picker result and the
        // group calls below read.
        Contact c = new Contact();
        c.setPersonId(personId);
        c.setName(name);
        // The platform code prefixes IM identities: "330000" + "s1001" gives the account
        // 330000s1001 used elsewhere.
        c.setLoginPlatformCode("330000");
        return c;
    }

    /** The chat screen the new group opened with. */
    private static Intent groupChat;

    /** A group of the logged-in teacher with the chosen people, started from a chat's settings and opened as the app opens it. */
    private static String newGroup(Contact... chosen) {
        // A one-to-one chat's settings with the first student, the screen from which a group is
        // started.
        Activity settings = Robolectric.buildActivity(C2CChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                C2CChatSettingActivity.class).putExtra("identity", "330000s1001").putExtra("name", "张小明")).setup().get();
        // Calls the private result handler with request code 101, RESULT_OK and the chosen
        // contacts under "data", as a returning contact picker would.
        ReflectionHelpers.callInstanceMethod(settings, "onActivityResult", ClassParameter.from(int.class, 101),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent().putExtra("data", new ArrayList<>(Arrays.asList(chosen)))));
        // The intent for the new group's chat is kept in the static field. groupSettings reads its
        // "name" extra, and the invitation test rebuilds the chat from it.
        groupChat = nextStarted(settings);
        // Building the chat screen lets it sync the new group as the app does when it opens a
        // chat.
        Robolectric.buildActivity(GroupChatActivity.class, groupChat).setup();
        // Takes the first stored group, so this holds only while the store holds just the group
        // this test created.
        String groupId = PlatformServer.store("chatGroups").get(0).get("groupId").getAsString();
        // Waits until the local group record exists, since later steps look the group up by id.
        await(() -> CommonGroupBean.getGroupBeanById(groupId, null) != null);
        return groupId;
    }

    /**
     * The group's chat settings, opened with its chat's name as the chat's title button opens them (the group's stored
     * record, which reaches the screen when it or the chat has synced it, shows the same name), once they know its
     * owner and members.
     */
    @SuppressWarnings("unchecked")
    private static GroupChatSettingActivity groupSettings(String groupId, String member) {
        // The title comes from the chat's own name extra, the same value the chat's title button
        // would pass.
        GroupChatSettingActivity settings = Robolectric.buildActivity(GroupChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                GroupChatSettingActivity.class).putExtra("groupName", groupChat.getStringExtra("name")).putExtra("groupId", groupId)).setup().get();
        // ownArray[0] set and memberList naming the given member show the screen has loaded owner
        // and members. Tapping earlier would act on an unloaded screen.
        await(() -> ((String[]) ReflectionHelpers.getField(settings, "ownArray"))[0] != null
                && ((List<Contact>) ReflectionHelpers.getField(settings, "memberList")).stream().anyMatch(c -> member.equals(c.getName())));
        return settings;
    }

    /** Another user on this phone: logged in to the platform and IM, with that user's database. */
    private static JyUser switchTo(String account, String password) throws Exception {
        // Logs in to the platform first, then resets DbManager so that later reads open this
        // user's database.
        JyUser user = PlatformTestSupport.loginAs(account, password);
        DbManager.resert();
        boolean[] in = new boolean[1];
        // The IM identity is platform code plus person id, the same form used in the group's
        // member lists.
        TIMManager.getInstance().login(user.getLoginPlatformCode() + user.getPersonid(), "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                in[0] = true;
            }
        });
        // Only onSuccess sets the flag. onError leaves it false, so the wait does not end on a
        // failed login.
        await(() -> in[0]);
        return user;
    }

    /**
     * The text of the code the screen draws, read as the pure image of a code it is (not a photo): ZXing's search for a
     * code in a picture misses about one drawn code in a hundred, and the link holds a new group id and the stand-in's port.
     */
    private static String decode(Bitmap qr) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, with stride equal to the width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells ZXing the bitmap is the code alone, so it reads the drawn code
        // directly instead of searching the picture for it.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void theGroupsQrCodeBringsAScanningParentToItsJoinScreen() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        // Two chosen members plus the logged-in teacher form the group.
        String groupId = newGroup(contact("t2001", "李老师"), contact("s1002", "刘小红"));
        GroupChatSettingActivity settings = groupSettings(groupId, "李老师");
        settings.findViewById(R.id.group_qr_container).performClick();
        GroupQrCodeInfoActivity qr = open(GroupQrCodeInfoActivity.class, nextStarted(settings));
        assertEquals(PlatformServer.find("chatGroups", "groupId", groupId).get("groupName").getAsString(), text(qr, R.id.group_name));
        // Assumes the screen set a BitmapDrawable; any other drawable fails with
        // ClassCastException.
        String code = decode(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap());
        // The decoded text is the assertion message, so a failure shows what the code actually
        // held.
        assertTrue(code, code.contains("loadpage/addgroup") && code.contains(groupId));

        // A parent scans it: the scanner opens the group's join screen, which shows the group.
        switchTo("parent01", "Parent123");
        // Camera permission and a silent ringer are set before the scanner is built, so its setup
        // runs with both in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        ((android.media.AudioManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        com.tallalix.zbar.scanqr.CaptureZbarActivity scanner = Robolectric.buildActivity(com.tallalix.zbar.scanqr.CaptureZbarActivity.class).setup().get();
        // Drains whatever the scanner started on opening, so the next started intent is the one
        // caused by handleDecode.
        while (shadowOf(scanner).getNextStartedActivity() != null) {
            // what opening the scanner started
        }
        // Hands the decoded text straight to the scanner's result handler, skipping the camera.
        scanner.handleDecode(code);
        JoinGroupWithQrActivity join = open(JoinGroupWithQrActivity.class, nextStarted(scanner));
        // The join screen loads the group from the server and then shows its stored name.
        await(() -> find(join.getWindow().getDecorView(), PlatformServer.find("chatGroups", "groupId", groupId).get("groupName").getAsString()) != null);
    }

    @Test
    public void aMembersInvitationJoinsOnlyOnceTheOwnerConfirmsIt() throws Exception {
        ChatTestSupport.start("teacher01", "Teach123");
        String groupId = newGroup(contact("t2001", "李老师"), contact("s1002", "刘小红"));
        // The owner makes invitations wait for confirmation.
        GroupChatSettingActivity ownerSettings = groupSettings(groupId, "李老师");
        // Waits until the owner's local record lists the second teacher, before the owner changes
        // the group's settings.
        await(() -> String.valueOf(CommonGroupBean.getGroupBeanById(groupId, null).getMemberList()).contains("t2001"));
        ownerSettings.findViewById(R.id.layout_group_manage).performClick();
        GroupChatManageActivity manage = open(GroupChatManageActivity.class, nextStarted(ownerSettings));
        // The invite-confirmation row is not shown until the manage screen has loaded the group.
        await(() -> manage.findViewById(R.id.layout_group_chat_invite_confirm).isShown());
        manage.findViewById(R.id.layout_group_chat_invite_confirm).performClick();
        // The switch is selected only once the setting has taken effect.
        await(() -> manage.findViewById(R.id.iv_switch_group_chat_invite_confirm).isSelected());

        // 李老师 invites 张小明 with a note: the platform keeps the invitation, nobody joins yet.
        switchTo("teacher02", "Teach123");
        // His phone learns of the group from IM's notice that he was added, as when he created it.
        com.tencent.imsdk.TIMMessage added = new com.tencent.imsdk.TIMMessage();
        // An invited-to-group system element for this group, sent from the account 330000t1001.
        added.addElement(new com.tencent.imsdk.TIMGroupSystemElem(com.tencent.imsdk.TIMGroupSystemElemType.TIM_GROUP_SYSTEM_INVITED_TO_GROUP_TYPE, groupId, null));
        // Delivered in the System conversation, the path by which the app learns it joined a
        // group.
        com.tencent.imsdk.IMStandIn.deliverIncoming(com.tencent.imsdk.TIMConversationType.System, groupId, "330000t1001", added);
        await(() -> CommonGroupBean.getGroupBeanById(groupId, null) != null);
        GroupChatSettingActivity settings = groupSettings(groupId, "王老师");
        // The member's settings must know invitations need confirmation before Add is used, or the
        // invitation would not wait for the owner.
        await(() -> (Boolean) ReflectionHelpers.getField(settings, "inviteConfirm"));
        // The label itself need not be clickable, so the loop below climbs to the first ancestor
        // with a click listener.
        View add = find(settings.findViewById(R.id.container), "添加");
        while (!add.hasOnClickListeners()) add = (View) add.getParent();
        add.performClick();
        V6SelectContactActivity pick = open(V6SelectContactActivity.class, nextStarted(settings));
        // Confirms the picker with one contact, as if that contact had been chosen on screen.
        pick.doClickOk(new ArrayList<>(Arrays.asList(contact("s1001", "张小明"))));
        // The note dialog is a DialogFragment found by its class name used as the tag.
        await(() -> pick.getSupportFragmentManager().findFragmentByTag(InviteConfirmDialog.class.getName()) != null);
        android.support.v7.app.AlertDialog note = (android.support.v7.app.AlertDialog) ((InviteConfirmDialog) pick.getSupportFragmentManager()
                .findFragmentByTag(InviteConfirmDialog.class.getName())).getDialog();
        // The dialog's content is inflated after it shows, so the field is awaited before it is
        // typed into.
        await(() -> editText(note.getWindow().getDecorView()) != null);
        editText(note.getWindow().getDecorView()).setText("我班的学生");
        // The positive button sends the invitation with its note; the toast confirms the platform
        // accepted it.
        note.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject invite = PlatformServer.find("groupInvites", "groupId", groupId);
        // The invited person is stored as platform code plus person id, 330000s1001.
        assertEquals("1", invite.get("stat").getAsString());
        assertEquals("330000s1001", invite.getAsJsonArray("memberList").get(0).getAsJsonObject().get("personId").getAsString());
        // While the invitation waits, the group's member list on the platform must not contain the
        // invited account.
        assertFalse(PlatformServer.find("chatGroups", "groupId", groupId).getAsJsonArray("members").toString().contains("330000s1001"));

        // The owner's phone gets the platform's notice; the group chat shows it, and its link opens the confirmation.
        switchTo("teacher01", "Teach123");
        // Rebuilds the same group chat from the intent that newGroup kept.
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, groupChat).setup().get();
        // its history first: the stored page at once, the server's page replaces it a second after it arrives
        await(() -> !(boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "presenter"), "isGetingMessage"));
        // Advances the clock by one second so the server's page has already replaced the stored
        // one. Otherwise that replacement could wipe the notice delivered next.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        com.tencent.imsdk.TIMMessage notice = new com.tencent.imsdk.TIMMessage();
        com.tencent.imsdk.TIMTextElem body = new com.tencent.imsdk.TIMTextElem();
        // The notice's text body is the invitation's stored JSON, which the chat parses into its
        // tip.
        body.setText(invite.toString());
        notice.addElement(body);
        // Delivered as a one-to-one message from the "groupinvite" account, the channel the chat
        // listens on for these notices.
        com.tencent.imsdk.IMStandIn.deliverIncoming(com.tencent.imsdk.TIMConversationType.C2C, "groupinvite", "groupinvite", notice);
        // The tip names the inviter and the count, 1, taken from the invitation's member list.
        await(() -> find(chat.getWindow().getDecorView(), "李老师邀请1位联系人加入群聊，去确认") != null);
        TextView tip = find(chat.getWindow().getDecorView(), "李老师邀请1位联系人加入群聊，去确认");
        ((android.text.Spanned) tip.getText()).getSpans(0, tip.getText().length(), android.text.style.ClickableSpan.class)[0].onClick(tip);
        // The first clickable span in the tip opens the confirmation screen.
        GroupInviteConfirmActivity confirm = open(GroupInviteConfirmActivity.class, nextStarted(chat));
        assertEquals("李老师", text(confirm, R.id.name));
        assertEquals("邀请1位联系人加入群聊", text(confirm, R.id.tv_invite_count));
        assertEquals("\"我班的学生\"", text(confirm, R.id.tv_invite_desc));
        // ButterKnife's one click per frame: the screens left on the other user's turn never ran their next frame.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        confirm.findViewById(R.id.btn_ok).performClick();
        await(confirm::isFinishing);
        // Confirming on the platform adds the invited account to the group's members.
        assertTrue(PlatformServer.find("chatGroups", "groupId", groupId).getAsJsonArray("members").toString().contains("330000s1001"));
        // The same tip then switches to its confirmed wording.
        await(() -> find(chat.getWindow().getDecorView(), "李老师邀请1位联系人加入群聊，已确认") != null);
    }
}
