/*
 * Reaches more class features by the app's own paths: helpers open the Class tab, tap visible
 * text, pick rows in lists and dialogs, and follow started intents with next. Each step therefore
 * builds the following activity from the intent the previous one started. Before each test the
 * support is started and the ClassInfo table emptied. After each test, settle idles the main
 * looper for about a second and destroys every Class tab host that classTab registered in the
 * shared static list classTabs. Outcomes are checked both on screen and in PlatformServer's
 * records. login also stores the user under "eyu.user", so screens that read the saved user find
 * it.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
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
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.bean.ChangeClassNameActivity;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByStudentActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementAddMemberByTeacherActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementListActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementMemberActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassQrCodeInfoActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** More jobs of JOBS.md "Classes", each reached the way the app reaches it: from the Class tab, the class home or Me. */
@RunWith(RobolectricTestRunner.class)
public class ClassMoreJobsTest {

    /**
     * Runs before each test, pairing with settle after it, so no test inherits another's kept
     * classes or open Class tabs.
     */
    @Before
    public void setUp() throws Exception {
        ClassTestSupport.start();
        // The classes kept on the phone (a renamed class keeps its new name there) start empty.
        net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getClassInfoDao().deleteAll();
    }

    /** The Class tab's hosts opened by a test. */
    private static final List<org.robolectric.android.controller.ActivityController<FragmentActivity>> classTabs = new java.util.ArrayList<>();

    /** Lets the answers a test's screens still wait for arrive while its user is logged in, not in the next test. */
    @org.junit.After
    public void settle() throws InterruptedException {
        // Loops on the wall clock for 1,000,000,000 ns, one second, idling the main looper and
        // then sleeping 20 ms, so about 50 rounds run. The sleep gives background threads time to
        // post their answers for the idle to deliver.
        for (long until = System.nanoTime() + 1_000_000_000L; System.nanoTime() < until; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The Class tab's loads end with it (they are bound to its fragment).
        for (org.robolectric.android.controller.ActivityController<FragmentActivity> tab : classTabs) {
            // The hosts are taken down in lifecycle order, pause then stop then destroy, which
            // ends the fragment and the loads bound to it.
            tab.pause().stop().destroy();
        }
        // classTabs is static and shared across tests, so clearing it keeps the next settle from
        // destroying these hosts a second time.
        classTabs.clear();
    }

    /** The Class tab, shown. */
    private static FragmentActivity classTab() {
        // setup() takes the host through create, start and resume, so the fragment added below is
        // resumed and starts loading.
        org.robolectric.android.controller.ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Registering the controller here is what lets settle destroy the host after the test.
        classTabs.add(c);
        c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragmentV7()).commitNow();
        return c.get();
    }

    /** The Class tab, then a tap on the class's row: its home, with its members loaded. */
    private static ClassDetailActivity openClassHome(String className) {
        FragmentActivity host = classTab();
        // Waits for the class's row to be visible before tapping it, because the tab fills its
        // list asynchronously.
        await(() -> find(host.getWindow().getDecorView(), className) != null);
        tap(host.getWindow().getDecorView(), className);
        Intent home = PlatformTestSupport.awaitNextStarted(host);
        assertEquals(ClassDetailActivity.class.getName(), home.getComponent().getClassName());
        ClassDetailActivity screen = Robolectric.buildActivity(ClassDetailActivity.class, home).setup().get();
        // A non-empty teacher list marks the home as loaded. Callers rely on this before opening
        // settings or member screens from it.
        await(() -> !screen.teaList.isEmpty());
        return screen;
    }

    /**
     * Fails with a name mismatch if the awaited intent targets another screen. Otherwise it builds
     * and sets up that screen from the intent.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> screen) {
        Intent intent = PlatformTestSupport.awaitNextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The visible text view in the tree showing the text (trimmed). */
    private static TextView find(View view, String text) {
        // An invisible or gone view hides its whole subtree, so the search stops here even if
        // children are marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the trimmed text and must be exact. A row reading the class name plus a
        // count does not match the bare name.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        // Searches children depth-first in child order and returns the first match, so with
        // duplicate texts the earliest one in the tree wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = find(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view around it that takes taps. */
    private static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no \"" + text + "\" on the screen", v);
        // Climbs from the text view to the nearest ancestor with a click listener. If none has
        // one, the loop stops at the topmost View, whose parent is not a View, and clicks that.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Idling after the click runs the work the click posted, such as a dialog or popup being
        // shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the row showing the text in the first list under root that has it. */
    private static void pick(View root, String text) {
        // Fails with the missing text in the message when no list row shows it.
        assertTrue("no \"" + text + "\" in a list", picked(root, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the row showing the text in a list of a dialog on the screen. */
    private static void pickInDialog(String text) {
        // The first idle lets a dialog opened by the preceding click become showing before the
        // search. The second idle runs the work the pick posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("no \"" + text + "\" in a dialog", ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && picked(d.getWindow().getDecorView(), text)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean picked(View root, String text) {
        // An AdapterView is searched through its adapter, not its children, so rows not laid out
        // yet are still found. Its own children are not searched further.
        if (root instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) root;
            for (int i = 0; i < list.getCount(); i++) {
                // getView with a null convert view builds a fresh, unattached row just to read its
                // text.
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text) != null) {
                    // performItemClick fires the list's item listener with the row, its position
                    // and its id. The "|| true" makes a found row count as picked whether or not a
                    // listener handled it.
                    return list.performItemClick(row, i, list.getItemIdAtPosition(i)) || true;
                }
            }
        } else if (root instanceof ViewGroup) {
            // Only plain ViewGroups are searched by recursion, stopping at the first subtree that
            // picks the text.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (picked(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks the range of a new discussion: 三年级1班's two students, as the range screen is used. */
    private static void pickTheStudentsOfClass101(ClassCreateOftenGroupActivity create) {
        create.findViewById(R.id.range_layout).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(create);
        // The chooser is built from the intent the range row started, so its result can be routed
        // back to create below.
        ClassInfoChooseActivityV6 choose = Robolectric.buildActivity(ClassInfoChooseActivityV6.class, open).setup().get();
        android.support.v7.widget.RecyclerView rows = choose.findViewById(R.id.recyclerView);
        // The adapter is null until the chooser's data arrives, so both the adapter and the class
        // row are waited for.
        await(() -> rows.getAdapter() != null && find(rows, "三年级1班") != null);
        // The class opens on its teachers, students and parents; the students are ticked.
        tap(rows, "三年级1班");
        await(() -> find(rows, "学生") != null);
        View students = find(rows, "学生");
        // Climbs from the "学生" label to the enclosing row that holds the tick box.
        while (students.findViewById(R.id.iv_choose) == null) {
            students = (View) students.getParent();
        }
        students.findViewById(R.id.iv_choose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm button's count of 2 shows that ticking the group ticked both students of
        // class-101.
        assertEquals("确定(2)", ((TextView) choose.findViewById(R.id.tv_ok)).getText().toString());
        choose.findViewById(R.id.tv_ok).performClick();
        // Delivers the chooser's result to create through onActivityResult, matched to the request
        // that opened the chooser.
        shadowOf(create).receiveResult(open, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        // "2/2" appears on the create screen once both chosen receivers are counted.
        await(() -> find(create.getWindow().getDecorView(), "2/2") != null);
    }

    /** Logs in and keeps the user as the main screen does. */
    private static JyUser login(String account, String password) throws Exception {
        JyUser user = PlatformTestSupport.loginAs(account, password);
        // Screens that read the saved user, rather than the login's return value, find it under
        // this key.
        EyuApplication.I.saveObject(user, "eyu.user");
        return user;
    }

    private static View dialog() {
        // Idles first so a dialog opened by the last click is registered. It then asserts that the
        // latest dialog is actually showing before returning its decor view.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        return d.getWindow().getDecorView();
    }

    /** Whether a dialog on the screen shows the text. */
    private static boolean dialogShows(String text) {
        // Searches every dialog still showing, not only the latest, since an earlier dialog may be
        // the one holding the text.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && find(d.getWindow().getDecorView(), text) != null);
    }

    /** The "more" button of the lesson's row. */
    private static void openMore(View screen, String title) {
        // The title must be visible, or find returns null and the climb fails. The climb goes up
        // from the title to the row holding the more button.
        View row = find(screen, title);
        while (row.findViewById(R.id.item_cls_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.item_cls_more).performClick();
    }

    private static List<String> trimmed(View view) {
        // Titles in the records list start with spaces, so comparisons use trimmed texts.
        return ClassTestSupport.texts(view).stream().map(String::trim).collect(Collectors.toList());
    }

    @Test
    public void theClassQrCodeCarriesTheClassCode() throws Exception {
        login("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_code).performClick();
        ClassQrCodeInfoActivity qr = next(home, ClassQrCodeInfoActivity.class);
        List<String> shown = ClassTestSupport.texts(qr.getWindow().getDecorView());
        // The shown code label reads the class code with a prefix, so the whole string is matched.
        assertTrue(shown.toString(), shown.contains("三年级1班") && shown.contains("班级编码: 301001"));

        // The QR image is expected to be a BitmapDrawable holding the generated bitmap.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        // getPixels fills one int per pixel in ARGB, row by row. For example, a 300 by 300 code
        // needs 90,000 entries.
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // ZXing reads the pixels as luminance. The PURE_BARCODE hint says the image holds only the
        // code, with no other content to search past.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The payload must carry both the class code and the school's org id as key=value
        // parameters.
        assertTrue(text, text.contains("classCode=301001") && text.contains("orgaId=org-1001"));
    }

    @Test
    public void theHeadTeacherInvitesParentsWithANoticeNamingTheClassAndItsCode() throws Exception {
        login("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        // The add-member button opens a dialog of choices rather than a screen.
        home.findViewById(R.id.iv_add_member).performClick();
        tap(dialog(), "邀请家长");
        MemberInvitationActivity invite = next(home, MemberInvitationActivity.class);
        invite.findViewById(R.id.invitation_layout).performClick();
        SchoolNoticeActivity notice = next(invite, SchoolNoticeActivity.class);
        // The notice text may span several views, so the texts are joined before searching.
        String text = String.join("", ClassTestSupport.texts(notice.getWindow().getDecorView()));
        assertTrue(text, text.contains("三年级1班") && text.contains("班级号：301001"));
    }

    @Test
    public void aRecordedLessonIsPushedRenamedAndDeleted() throws Exception {
        login("teacher01", "Teach123");
        ClassRecordsActivity records = Robolectric.buildActivity(ClassRecordsActivity.class).setup().get();
        // As in the first records test, the screen starts loading half a second after it opens, so
        // one second of looper time lets that load start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = records.getWindow().getDecorView();
        await(() -> trimmed(screen).contains("分数的初步认识"));
        // The server id follows the record through the rename and the delete, since the title
        // changes along the way.
        String id = PlatformServer.find("classRooms", "title", "分数的初步认识").get("id").getAsString();

        openMore(screen, "分数的初步认识");
        tap(dialog(), "推送");
        // A pushed lesson has pushStatus 1 in its record.
        await(() -> PlatformServer.find("classRooms", "id", id).get("pushStatus").getAsInt() == 1);
        // The list then labels the row as pushed.
        await(() -> trimmed(screen).contains("已推送"));

        // Once pushed, the sheet's first choice renames.
        openMore(screen, "分数的初步认识");
        tap(dialog(), "重命名");
        View rename = dialog();
        ((EditText) rename.findViewById(R.id.et_name)).setText("分数的认识（复习）");
        rename.findViewById(R.id.btn_ok).performClick();
        await(() -> "分数的认识（复习）".equals(PlatformServer.find("classRooms", "id", id).get("title").getAsString()));
        await(() -> trimmed(screen).contains("分数的认识（复习）"));

        openMore(screen, "分数的认识（复习）");
        // The first tap picks delete in the sheet. The second, made on the next latest dialog,
        // confirms it in the question that follows.
        tap(dialog(), "删除");
        tap(dialog(), "删除");
        await(() -> PlatformServer.find("classRooms", "id", id) == null);
        // The other lesson still being listed shows the list was reloaded, not cleared.
        await(() -> !trimmed(screen).contains("分数的认识（复习）") && trimmed(screen).contains("古诗两首"));
    }

    @Test
    public void fromMeTheHeadTeacherAddsAStudentToTheClass() throws Exception {
        login("teacher01", "Teach123");
        ClassManagementListActivity classes = Robolectric.buildActivity(ClassManagementListActivity.class).setup().get();
        // The class list is an AdapterView, so the row is picked through its adapter.
        pick(classes.getWindow().getDecorView(), "三年级1班");
        ClassManagementMemberActivity members = next(classes, ClassManagementMemberActivity.class);
        await(() -> ClassTestSupport.texts(members.getWindow().getDecorView()).contains("刘小红"));
        members.findViewById(R.id.tv_add_member).performClick();
        ClassManagementAddMemberByTeacherActivity add = next(members, ClassManagementAddMemberByTeacherActivity.class);
        ((EditText) add.findViewById(R.id.edit_name)).setText("赵小刚");
        ((EditText) add.findViewById(R.id.edit_phone_num)).setText("zhaoxg01");
        // Adds the named student, using the phone field's value as the account.
        add.findViewById(R.id.btn_invitation).performClick();

        // The entered value becomes the new account's "account" field.
        await(() -> PlatformServer.find("accounts", "account", "zhaoxg01") != null);
        JsonObject student = PlatformServer.find("accounts", "account", "zhaoxg01");
        assertEquals("赵小刚", student.get("name").getAsString());
        // The new account's personid is added to class-101's members.
        assertTrue(PlatformServer.find("classes", "classId", "class-101").getAsJsonArray("members")
                .contains(student.get("personid")));
        // The new account is shown to be handed on, and the class's list has the student.
        await(() -> dialogShows("123456"));
        await(() -> ClassTestSupport.texts(members.getWindow().getDecorView()).contains("赵小刚"));
    }

    @Test
    public void theInvitationSmsGivesTheNewStudentThePasswordTheServerSet() throws Exception {
        login("teacher01", "Teach123");
        ClassManagementListActivity classes = Robolectric.buildActivity(ClassManagementListActivity.class).setup().get();
        pick(classes.getWindow().getDecorView(), "三年级1班");
        ClassManagementMemberActivity members = next(classes, ClassManagementMemberActivity.class);
        await(() -> ClassTestSupport.texts(members.getWindow().getDecorView()).contains("刘小红"));
        members.findViewById(R.id.tv_add_member).performClick();
        ClassManagementAddMemberByTeacherActivity add = next(members, ClassManagementAddMemberByTeacherActivity.class);
        ((EditText) add.findViewById(R.id.edit_name)).setText("赵小刚");
        ((EditText) add.findViewById(R.id.edit_phone_num)).setText("zhaoxg01");
        add.findViewById(R.id.btn_invitation).performClick();
        await(() -> dialogShows("123456"));

        // Finds the dialog that shows the password among all showing dialogs, then taps its SMS
        // row.
        ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && find(d.getWindow().getDecorView(), "123456") != null)
                .findFirst().get().findViewById(R.id.layout_sms).performClick();
        // The SMS screen receives its text in the sms_body extra.
        String sms = PlatformTestSupport.awaitNextStarted(add).getStringExtra("sms_body");
        // The text gives the account and the password the server set.
        assertTrue(sms, sms.contains("zhaoxg01") && sms.contains("和密码(123456)"));
    }

    @Test
    public void fromMeAStudentInvitesAParentWithTheParentsPhone() throws Exception {
        login("student01", "Student123");
        ClassManagementAddMemberByStudentActivity invite = Robolectric.buildActivity(ClassManagementAddMemberByStudentActivity.class).setup().get();
        View screen = invite.getWindow().getDecorView();
        invite.findViewById(R.id.tv_relation_name).performClick();
        // The relation list opens in a dialog, so the row is picked there.
        pickInDialog("妈妈");
        ((EditText) invite.findViewById(R.id.edit_phone_num)).setText("13900000021");
        invite.findViewById(R.id.btn_sms_code).performClick();
        // The test reads the code the server sent to that number, as a parent would, and types it
        // in.
        await(() -> PlatformTestSupport.lastSmsCode("13900000021") != null);
        ((EditText) invite.findViewById(R.id.edit_sms_code)).setText(PlatformTestSupport.lastSmsCode("13900000021"));
        invite.findViewById(R.id.btn_invitation).performClick();

        await(() -> PlatformServer.find("accounts", "mobnum", "13900000021") != null);
        JsonObject parent = PlatformServer.find("accounts", "mobnum", "13900000021");
        // The parent's account is linked to the inviting student through "child".
        assertEquals("s1001", parent.get("child").getAsString());
        // The confirmation dialog names the parent from the student's name and the relation.
        await(() -> dialogShows("张小明的妈妈"));
        // The same phone can't be invited twice.
        invite.findViewById(R.id.tv_relation_name).performClick();
        pickInDialog("爸爸");
        ((EditText) invite.findViewById(R.id.edit_phone_num)).setText("13900000021");
        ((EditText) invite.findViewById(R.id.edit_sms_code)).setText(PlatformTestSupport.lastSmsCode("13900000021"));
        invite.findViewById(R.id.btn_invitation).performClick();
        // A number already registered is refused with a toast, even with another relation.
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theContactIconOfTheParentInvitationAsksToReadContactsAndOpensThePicker() throws Exception {
        login("student01", "Student123");
        ClassManagementAddMemberByStudentActivity invite = Robolectric.buildActivity(ClassManagementAddMemberByStudentActivity.class).setup().get();
        invite.findViewById(R.id.iv_contact).performClick();
        // Clicking the contact icon asks for READ_CONTACTS before anything else.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(invite).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        shadowOf(invite.getApplication()).grantPermissions(asked.requestedPermissions);
        // Robolectric records the request but does not answer it, so the grant is applied and the
        // callback called by hand. Only then does the picker start.
        invite.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, PlatformTestSupport.awaitNextStarted(invite).getAction());
    }

    /** A picture file as the gallery or the crop screen leaves it. */
    private static File picture(String path) throws Exception {
        File f = new File(path);
        // mkdirs creates the album or photo folders the path names if they are missing.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 60 by 60 ARGB bitmap saved as JPEG at quality 90 gives a small valid
            // picture. try-with-resources closes the stream.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void theHeadTeacherRenamesTheClassAndChangesItsBadge() throws Exception {
        login("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_more).performClick();
        ClassSettingActivityV7 settings = next(home, ClassSettingActivityV7.class);

        // tvName is the screen's name view, clicked directly to open the rename screen.
        settings.tvName.performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(settings);
        ChangeClassNameActivity rename = Robolectric.buildActivity(ChangeClassNameActivity.class, open).setup().get();
        ((EditText) rename.findViewById(R.id.et_class)).setText("三年级一班");
        rename.findViewById(R.id.rightBtn).performClick();
        // The rename screen finishes once its change is done, and the server record is checked
        // after that.
        await(rename::isFinishing);
        assertEquals("三年级一班", PlatformServer.find("classes", "classId", "class-101").get("className").getAsString());
        // Hands the rename result back to settings, which shows the new name from it.
        shadowOf(settings).receiveResult(open, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("三年级一班", settings.tvName.getText().toString());

        // The badge: a picture from the album, cropped, uploaded; the screen then holds its address.
        settings.findViewById(R.id.iv_bh).performClick();
        tap(dialog(), "从相册选取");
        Intent album = PlatformTestSupport.awaitNextStarted(settings);
        File chosen = picture(settings.getCacheDir() + "/album/class.jpg");
        // The album result carries the chosen file under "single_path". Settings then starts the
        // crop intent.
        shadowOf(settings).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("single_path", chosen.getPath()));
        Intent crop = PlatformTestSupport.awaitNextStarted(settings);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is written where settings reads it, tmpCrop.jpg in the user photo path,
        // before the crop result arrives.
        picture(LocalFileControl.getInstance(settings).getUserPhotoPath() + "/tmpCrop.jpg");
        // The empty result intent shows the screen takes the cropped picture from that file, not
        // from extras.
        shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload sets "avatar" on the class record.
        await(() -> PlatformServer.find("classes", "classId", "class-101").has("avatar"));
        String badge = PlatformServer.find("classes", "classId", "class-101").get("avatar").getAsString();
        // Settings then holds that same address in its entity's flagpic.
        await(() -> badge.equals(settings.classEntity.flagpic));
    }

    @Test
    public void theClassSettingsShowThatJoiningTheClassNeedsReview() throws Exception {
        // The review flag is set on the server record before login, so the settings screen loads
        // it as the class opens.
        PlatformServer.find("classes", "classId", "class-101").addProperty("verify_mode", 1);
        login("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_more).performClick();
        ClassSettingActivityV7 settings = next(home, ClassSettingActivityV7.class);
        // The review switch shows its state through isSelected.
        await(() -> settings.findViewById(R.id.iv_check_review).isSelected());
    }

    /** A second teacher of the school, 陈老师 (t1002). */
    private static void schoolTeacher() {
        JsonObject teacher = new JsonObject();
        // Every field, usertype and gender included, is stored as a JSON string.
        for (String[] kv : new String[][]{{"personid", "t1002"}, {"account", "teacher03"}, {"password", "Teach123"}, {"name", "陈老师"},
                {"usertype", "1"}, {"gender", "1"}, {"mobnum", "13800000003"}, {"orgid", "org-1001"}}) {
            teacher.addProperty(kv[0], kv[1]);
        }
        PlatformServer.add("accounts", teacher);
    }

    /** teacher01 at the add-teacher screen of 三年级1班 for 陈老师, with 英语 chosen as his subject. */
    private static AddTeacherActivity addChenWithEnglish() throws Exception {
        schoolTeacher();
        JyUser user = login("teacher01", "Teach123");
        // As after a login with contacts V7: the school's teachers are kept on the phone.
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        net.cylalix.app.eyu.recast.db.greendao.ContactDao contacts = net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getContactDao();
        // The add-teacher list comes from the kept contacts, so the new teacher must be stored
        // before the screen opens.
        await(() -> contacts.queryBuilder().where(net.cylalix.app.eyu.recast.db.greendao.ContactDao.Properties.PersonId.eq("t1002")).count() > 0);
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_add_member).performClick();
        // The add-member dialog's teacher choice opens the teacher list.
        tap(dialog(), "添加教师");
        ClassMemberActivity teachers = next(home, ClassMemberActivity.class);
        await(() -> find(teachers.getWindow().getDecorView(), "陈老师") != null);
        pick(teachers.getWindow().getDecorView(), "陈老师");
        AddTeacherActivity add = next(teachers, AddTeacherActivity.class);
        // The subject row becomes visible once the screen has loaded the class's subjects.
        await(() -> add.findViewById(R.id.rl_subject).getVisibility() == View.VISIBLE);

        add.findViewById(R.id.tv_choose).performClick();
        // The subject chooser is a PopupWindow, taken as the application's latest one.
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View subjects = popup.getContentView();
        // The subject rows, as the list binds them; a tap on 英语 checks it.
        android.support.v7.widget.RecyclerView rows = subjects.findViewById(R.id.wheelview);
        android.support.v7.widget.RecyclerView.Adapter adapter = rows.getAdapter();
        boolean tapped = false;
        // The popup's list may never be laid out, so each row is created and bound by hand through
        // the adapter. Clicking the bound itemView reaches the listener set during binding, and
        // the loop stops at the first row showing the subject.
        for (int i = 0; i < adapter.getItemCount() && !tapped; i++) {
            android.support.v7.widget.RecyclerView.ViewHolder row = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (find(row.itemView, "英语") != null) {
                row.itemView.performClick();
                tapped = true;
            }
        }
        assertTrue(tapped);
        subjects.findViewById(R.id.confirm).performClick();
        // The confirmed choice shows in tv_choose.
        assertEquals("英语", ((TextView) add.findViewById(R.id.tv_choose)).getText().toString());
        // A second tap comes in a later frame (ButterKnife ignores taps until then).
        shadowOf(Looper.getMainLooper()).idle();
        return add;
    }

    @Test
    public void theHeadTeacherAddsATeacherOfTheSchoolWithHisSubject() throws Exception {
        AddTeacherActivity add = addChenWithEnglish();
        add.findViewById(R.id.tv_ok).performClick();

        // The teacher and his subject are kept.
        await(() -> PlatformServer.find("classes", "classId", "class-101").getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive("t1002"))
                && teachesEnglish(PlatformServer.find("classes", "classId", "class-101")));
        JsonObject cls = PlatformServer.find("classes", "classId", "class-101");
        // The whole roster goes back with the new teacher: nobody drops out.
        for (String member : new String[]{"t1001", "s1001", "s1002"}) {
            assertTrue(member, cls.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(member)));
        }
        // A successful add opens AddSuccessActivity.
        assertEquals(AddSuccessActivity.class.getName(), PlatformTestSupport.awaitNextStarted(add).getComponent().getClassName());
    }

    @Test
    public void aNewTeachersClassGetsOnlyItsOwnSubjectsOfTheOtherTeachers() throws Exception {
        AddTeacherActivity add = addChenWithEnglish();
        // The phone also keeps that the head teacher teaches 数学 in another class.
        net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject other = new net.cylalix.app.eyu.ui.classinfo.bean.ClassSubject();
        other.classId = "class-102";
        other.personId = "t1001";
        other.subjectId = "s-math";
        other.subjectName = "数学";
        // The id joins personId, classId and subjectId in that order: t1001 + class-102 + s-math.
        other.set_id("t1001class-102s-math");
        // insertOrReplace keeps a single row even if one with this id is already kept.
        net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getClassSubjectDao().insertOrReplace(other);
        add.findViewById(R.id.tv_ok).performClick();

        await(() -> teachesEnglish(PlatformServer.find("classes", "classId", "class-101")));
        // No subject sent for class-101 may be the math kept for class-102. Only class-101's own
        // subjects go with the new teacher.
        for (com.google.gson.JsonElement e : PlatformServer.find("classes", "classId", "class-101").getAsJsonArray("subjects")) {
            assertFalse(e.toString(), "数学".equals(e.getAsJsonObject().get("subjectName").getAsString()));
        }
    }

    private static boolean teachesEnglish(JsonObject cls) {
        // A record with no "subjects" array is treated as empty, which gives false.
        for (com.google.gson.JsonElement e : cls.has("subjects") ? cls.getAsJsonArray("subjects") : new com.google.gson.JsonArray()) {
            JsonObject sub = e.getAsJsonObject();
            // True only when one entry pairs 英语 with person t1002. A subject taught by another
            // teacher does not count.
            if ("英语".equals(sub.get("subjectName").getAsString()) && "t1002".equals(sub.get("personId").getAsString())) return true;
        }
        return false;
    }

    @Test
    public void aMembersProfileLeadsToHandingTheClassToAnotherTeacher() throws Exception {
        schoolTeacher();
        // The second teacher is added to class-101 on the server before login, so the member list
        // loads him.
        PlatformServer.find("classes", "classId", "class-101").getAsJsonArray("members").add("t1002");

        login("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.rl_class_member).performClick();
        ClassDetailMemberActivity members = next(home, ClassDetailMemberActivity.class);
        await(() -> find(members.getWindow().getDecorView(), "陈老师") != null);
        tap(members.getWindow().getDecorView(), "陈老师");
        ClassUserInfoActivity profile = next(members, ClassUserInfoActivity.class);
        await(() -> ClassTestSupport.texts(profile.getWindow().getDecorView()).contains("陈老师"));

        // The permissions row opens the authority screen for this member.
        profile.findViewById(R.id.ll_quanxian).performClick();
        ClassAuthActivity auth = next(profile, ClassAuthActivity.class);
        // rl_03 starts handing the class over, and the following dialog confirms it.
        auth.findViewById(R.id.rl_03).performClick();
        tap(dialog(), "确定");
        // The class's head teacher becomes t1002.
        await(() -> "t1002".equals(PlatformServer.find("classes", "classId", "class-101").get("headTeacherId").getAsString()));
        await(() -> "班级转让成功~".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject cls = PlatformServer.find("classes", "classId", "class-101");
        // Handing over keeps all four members, the old head teacher included.
        for (String member : new String[]{"t1001", "t1002", "s1001", "s1002"}) {
            assertTrue(member, cls.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(member)));
        }
    }

    @Test
    public void aDiscussionStartedFromTheClassHomeWithALinkAndAPictureIsListedInTheClassesDiscussions() throws Exception {
        // The chat login is made with the returned user before the screens open.
        ClassTestSupport.imLogin(login("teacher01", "Teach123"));
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_open_bottom).performClick();
        tap(dialog(), "班级讨论");
        ClassCreateOftenGroupActivity create = next(home, ClassCreateOftenGroupActivity.class);
        // The class's students (and their parents) are the receivers to begin with.
        await(() -> find(create.getWindow().getDecorView(), "2/2") != null);
        ((EditText) create.findViewById(R.id.et_content)).setText("春游安排");

        create.findViewById(R.id.extra_link).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(create);
        AddLinkExtraActivity link = Robolectric.buildActivity(AddLinkExtraActivity.class, open).setup().get();
        ((EditText) link.findViewById(R.id.et_link_url)).setText("www.example.com");
        link.findViewById(R.id.add).performClick();
        // A link without a title is refused with a synchronous toast.
        assertEquals("请输入网页标题", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.et_link_title)).setText("春游路线");
        link.findViewById(R.id.add).performClick();
        assertTrue(link.isFinishing());
        // Returns the link screen's result to create, which then shows the URL.
        shadowOf(create).receiveResult(open, Activity.RESULT_OK, shadowOf(link).getResultIntent());
        assertNotNull(find(create.getWindow().getDecorView(), "www.example.com"));
        // A picture from the album is uploaded and shown as an attachment.
        create.findViewById(R.id.extra_img).performClick();
        Intent album = PlatformTestSupport.awaitNextStarted(create);
        File photo = picture(create.getCacheDir() + "/album/spring.jpg");
        // The album result lists picked paths under "urls". One path is sent here.
        shadowOf(create).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new java.util.ArrayList<>(java.util.Collections.singletonList(photo.getPath()))));
        // One child in the flexbox means the single picture is shown as an attachment.
        await(() -> ((ViewGroup) create.findViewById(R.id.flexbox_layout)).getChildCount() == 1);

        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "春游安排") != null);
        JsonObject sent = PlatformServer.find("classDiscussions", "subject", "春游安排");
        assertEquals("class-101", sent.get("classId").getAsString());
        assertTrue(sent.get("receiverIdList").toString(), sent.getAsJsonArray("receiverIdList").contains(new com.google.gson.JsonPrimitive("s1001"))
                && sent.getAsJsonArray("receiverIdList").contains(new com.google.gson.JsonPrimitive("s1002")));
        com.google.gson.JsonArray attached = sent.getAsJsonArray("attachmentDTOList");
        // Two attachments are sent, the link first and the picture second, in the order they were
        // added.
        assertEquals(2, attached.size());
        // The link is sent with fileType xhtml and its title.
        assertEquals("xhtml", attached.get(0).getAsJsonObject().get("fileType").getAsString());
        assertEquals("春游路线", attached.get(0).getAsJsonObject().get("linkTitle").getAsString());
        // The picture is sent with fileExt jpg.
        assertEquals("jpg", attached.get(1).getAsJsonObject().get("fileExt").getAsString());
        // The picture's downloadUrl ends in .jpg, so its address points at the uploaded picture
        // rather than the local file.
        assertTrue(attached.toString(), attached.get(1).getAsJsonObject().get("downloadUrl").getAsString().endsWith(".jpg"));
        await(create::isFinishing);
        // The new-discussion notice has reached the phone, which keeps the discussion.
        String id = sent.get("discussionId").getAsString();
        // The phone keeps the discussion under the id the server gave it, found with
        // getClassMessageBeanById.
        await(() -> net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean.getClassMessageBeanById(id) != null);

        home.findViewById(R.id.ll_class_message).performClick();
        // The class home's message row opens the discussion list, which shows the new topic.
        Activity discussions = next(home, net.cylalix.app.eyu.tim.timApp.ui.ClassMessageListActivity.class);
        await(() -> ClassTestSupport.texts(discussions.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("春游安排")));
    }

    @Test
    public void fromTheClassTabsMenuADiscussionGoesToTheStudentsPickedForIt() throws Exception {
        JyUser user = login("teacher01", "Teach123");
        // As after a login with contacts V7: the members of the user's classes are kept on the phone.
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        net.cylalix.app.eyu.recast.db.greendao.ContactDao contacts = net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getContactDao();
        // The range chooser lists the contacts kept on the phone, so s1002 must be stored before
        // it opens.
        await(() -> contacts.queryBuilder().where(net.cylalix.app.eyu.recast.db.greendao.ContactDao.Properties.PersonId.eq("s1002")).count() > 0);
        FragmentActivity host = classTab();
        await(() -> find(host.getWindow().getDecorView(), "三年级1班") != null);
        ((net.cylalix.app.eyu.widget.TitleActionBar) host.findViewById(R.id.title_bar_one)).getMoreOptBtn().performClick();
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView(), "发起讨论");
        ClassCreateOftenGroupActivity create = next(host, ClassCreateOftenGroupActivity.class);
        ((EditText) create.findViewById(R.id.et_content)).setText("期中复习");

        pickTheStudentsOfClass101(create);

        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "期中复习") != null);
        JsonObject sent = PlatformServer.find("classDiscussions", "subject", "期中复习");
        assertEquals("class-101", sent.get("classId").getAsString());
        List<String> to = new java.util.ArrayList<>();
        sent.getAsJsonArray("receiverIdList").forEach(e -> to.add(e.getAsString()));
        // The receivers are sorted before comparing, so the order in which they were sent does not
        // matter.
        assertEquals(java.util.Arrays.asList("s1001", "s1002"), to.stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void aDiscussionSentAgainKeepsTheLengthAndSizeOfItsVoiceClip() throws Exception {
        JyUser user = login("teacher01", "Teach123");
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        net.cylalix.app.eyu.recast.db.greendao.ContactDao contacts = net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getContactDao();
        await(() -> contacts.queryBuilder().where(net.cylalix.app.eyu.recast.db.greendao.ContactDao.Properties.PersonId.eq("s1002")).count() > 0);
        // A discussion with a 12-second voice clip of 34567 bytes, edited to be sent again.
        net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean clip = new net.cylalix.app.eyu.tim.timApp.model.MsgAttachmentBean();
        // The clip's length and size are set on the attachment before the discussion is opened
        // again.
        clip.setAttachUrl(PlatformServer.baseUrl() + "/files/reading.mp3");
        clip.setFileExt("mp3");
        clip.setDuration(12);
        clip.setFileLength(34567);
        net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean old = new net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean();
        old.setClassId("class-101");
        old.setSubject("朗读练习");
        old.setAttachmentList(new java.util.ArrayList<>(java.util.Collections.singletonList(clip)));
        FragmentActivity host = classTab();
        // enterIn starts the create screen from the host with the old discussion's fields.
        ClassCreateOftenGroupActivity.enterIn(host, old);
        ClassCreateOftenGroupActivity create = next(host, ClassCreateOftenGroupActivity.class);

        pickTheStudentsOfClass101(create);

        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "朗读练习") != null);
        JsonObject sent = PlatformServer.find("classDiscussions", "subject", "朗读练习").getAsJsonArray("attachmentDTOList").get(0).getAsJsonObject();
        // The clip's duration of 12 is sent as playTime.
        assertEquals(12, sent.get("playTime").getAsInt());
        // The clip's fileLength of 34567 is sent as fileSize.
        assertEquals(34567, sent.get("fileSize").getAsInt());
    }

    @Test
    public void anEndTimeRefusedAsPastIsNotSentWithTheDiscussion() throws Exception {
        login("teacher01", "Teach123");
        ClassDetailActivity home = openClassHome("三年级1班");
        home.findViewById(R.id.iv_open_bottom).performClick();
        tap(dialog(), "班级讨论");
        ClassCreateOftenGroupActivity create = next(home, ClassCreateOftenGroupActivity.class);
        await(() -> find(create.getWindow().getDecorView(), "2/2") != null);
        ((EditText) create.findViewById(R.id.et_content)).setText("运动会报名");
        // Confirmed as it opens, the picker gives the minute already begun: a time past.
        create.findViewById(R.id.time_end_name).performClick();
        dialog().findViewById(R.id.confirm).performClick();
        // The picker refuses the past time with a synchronous toast.
        assertEquals("结束时间不能小于当前时间", ShadowToast.getTextOfLatestToast());

        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "运动会报名") != null);
        // The discussion is still sent, only without a scheduledEndTime field.
        assertFalse(PlatformServer.find("classDiscussions", "subject", "运动会报名").has("scheduledEndTime"));
    }

    @Test
    public void aDiscussionSentAgainKeepsItsEndTime() throws Exception {
        JyUser user = login("teacher01", "Teach123");
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        net.cylalix.app.eyu.recast.db.greendao.ContactDao contacts = net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getContactDao();
        await(() -> contacts.queryBuilder().where(net.cylalix.app.eyu.recast.db.greendao.ContactDao.Properties.PersonId.eq("s1002")).count() > 0);
        net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean old = new net.cylalix.app.eyu.tim.timApp.model.ClassMessageBean();
        old.setClassId("class-101");
        old.setSubject("读书分享");
        // The end time is set on the old discussion, which the create screen reads when it opens.
        old.setScheduledEndTime("2099-06-01 18:00:00");
        FragmentActivity host = classTab();
        ClassCreateOftenGroupActivity.enterIn(host, old);
        ClassCreateOftenGroupActivity create = next(host, ClassCreateOftenGroupActivity.class);

        pickTheStudentsOfClass101(create);

        create.findViewById(R.id.rightBtn6).performClick();
        await(() -> PlatformServer.find("classDiscussions", "subject", "读书分享") != null);
        JsonObject sent = PlatformServer.find("classDiscussions", "subject", "读书分享");
        // The end time is sent unchanged, exactly the string the old discussion held.
        assertEquals("2099-06-01 18:00:00", sent.get("scheduledEndTime").getAsString());
    }

    @Test
    public void fromTheSettingsATeacherSetsHisWorkdaysAndSeesThemKept() throws Exception {
        login("teacher01", "Teach123");
        // The settings as the Me tab's last row opens them.
        net.cylalix.app.eyu.ui.settings.SettingsActivity settings = Robolectric.buildActivity(net.cylalix.app.eyu.ui.settings.SettingsActivity.class).setup().get();
        // With no work time kept, the settings row opens the unset screen first.
        settings.findViewById(R.id.tv_worktime).performClick();
        ClassWorkTimeUnSettingActivity none = next(settings, ClassWorkTimeUnSettingActivity.class);
        none.findViewById(R.id.setting_time).performClick();
        ClassWorkTimeStep1Activity days = next(none, ClassWorkTimeStep1Activity.class);
        // Monday to Friday to begin with: Friday off, Saturday on.
        days.findViewById(R.id.day_5).performClick();
        days.findViewById(R.id.day_6).performClick();
        days.findViewById(R.id.setting_time).performClick();
        ClassWorkTimeStep2Activity hours = next(days, ClassWorkTimeStep2Activity.class);
        // Saves with the hours screen's default hours.
        hours.findViewById(R.id.save_time).performClick();
        await(hours::isFinishing);
        JsonObject kept = PlatformServer.find("workTimes", "personid", "t1001");
        // workweek is a comma-separated list of day numbers, sorted before comparing since order
        // may vary. Day 5 is removed and 6 added, giving 1, 2, 3, 4 and 6.
        assertEquals(java.util.Arrays.asList("1", "2", "3", "4", "6"),
                java.util.Arrays.stream(kept.get("workweek").getAsString().split(",")).sorted().collect(Collectors.toList()));

        // Asked again, the settings open the kept week and hours.
        settings.findViewById(R.id.tv_worktime).performClick();
        // Once a work time is kept, the same row opens the screen that shows it.
        ClassWorkTimeCompleteSettingActivity shown = next(settings, ClassWorkTimeCompleteSettingActivity.class);
        // A chosen day shows white text, so Saturday is white and Friday is not.
        assertEquals(android.graphics.Color.WHITE, ((TextView) shown.findViewById(R.id.day_6)).getCurrentTextColor());
        assertTrue(((TextView) shown.findViewById(R.id.day_5)).getCurrentTextColor() != android.graphics.Color.WHITE);
        // The kept hours come back as the defaults saved above, 08:00 and 17:00.
        assertEquals("08:00", ((TextView) shown.findViewById(R.id.time_start)).getText().toString());
        assertEquals("17:00", ((TextView) shown.findViewById(R.id.time_end)).getText().toString());
    }
}
