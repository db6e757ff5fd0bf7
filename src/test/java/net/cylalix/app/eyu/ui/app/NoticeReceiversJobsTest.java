/*
 * Drives the notice screen, ClassNotifyCreateActivity, through its receiver pickers and checks
 * which person ids each sent notice reached, as the notices store of PlatformServer keeps them.
 * Each test signs in and opens the screen through noticeScreen, which clears the shared
 * ChooseManager singleton and waits for the default range to load. It then follows each started
 * picker with next, picks rows with tap or tick, and confirms. Last, send fills the title and
 * content, presses send and fetches the kept notice by its title. receivers turns the notice's
 * recipients into a sorted set of sendeeId strings, so assertions against setOf ignore order and
 * duplicates.
 */
package net.cylalix.app.eyu.ui.app;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.ContactDao;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.ClassChooseActivity;
import net.cylalix.app.eyu.ui.app.choose.NotifyChooseActivity;
import net.cylalix.app.eyu.ui.app.choose.SomeClassActivity;
import net.cylalix.app.eyu.ui.app.choose.TeacherChooseActivity;
import net.cylalix.app.eyu.ui.app.choose.TeacherOrStudentActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.ui.contact.ChooseRangeForCityManagerActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/** Sending a notice to receivers chosen on the notice screen's pickers: a class, colleagues, and others by role. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceiversJobsTest {

    /**
     * Takes the intent that from started most recently and fails unless it names the expected
     * class. It then builds that class from the very same intent through Robolectric's full setup,
     * so the picker gets whatever extras the caller put in.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = PlatformTestSupport.awaitNextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Depth-first search for the first view that is itself VISIBLE and is a TextView whose trimmed
     * text equals text exactly. A hidden view returns null before its children are visited, so
     * labels under a GONE or INVISIBLE parent are never matched. Returns null when nothing
     * matches.
     */
    private static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        // The instanceof test in the loop condition makes the loop run zero times for views that
        // are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView t = find(((ViewGroup) view).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** Whether the screen shows the text once a frame has passed (lists filled later lay out their rows on a frame). */
    private static boolean shows(Activity screen, String text) {
        // Advancing the main looper by 20 ms runs the posted and delayed tasks due by then, so
        // rows that an adapter lays out on a later frame exist before the search.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        return find(screen.getWindow().getDecorView(), text) != null;
    }

    /** Taps the view showing the text, or the nearest parent that takes taps. */
    private static void tap(Activity screen, String text) {
        // Each condition check idles the looper through shows, so the search below finds a view
        // once the wait ends.
        await(() -> shows(screen, text));
        View v = find(screen.getWindow().getDecorView(), text);
        // Climbs from the matched label to the first ancestor with a click listener, because a row
        // often listens on its container rather than on its text. It stops at the top of the view
        // tree if none has one.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Running the tasks the click queued lets the next picker's start be seen by next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the row showing the name (its choose box). */
    private static void tick(Activity screen, String name) {
        await(() -> find(screen.getWindow().getDecorView(), name) != null);
        View row = find(screen.getWindow().getDecorView(), name);
        // findViewById also searches descendants, so the climb stops at the first ancestor that
        // contains the ll_lower box. The name must sit inside such a row: otherwise getParent
        // leaves the view tree and the cast throws.
        while (row.findViewById(R.id.ll_lower) == null) {
            row = (View) row.getParent();
        }
        // The box and the label do different things. In the class picker, tapping the label picks
        // the whole class (first test), while ticking the box opens SomeClassActivity (second
        // test).
        row.findViewById(R.id.ll_lower).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as a manager of the given level (3: a school's, 2: a district's). */
    private static JyUser manager(int level) throws Exception {
        // The level is written into the stored account before loginAs, so the login returns a user
        // carrying it. This relies on find returning the kept object itself, not a copy. The user
        // returned by start is dropped.
        ContactTestSupport.start("teacher01", "Teach123");
        PlatformServer.find("accounts", "personid", "t1001").addProperty("level", level);
        JyUser user = PlatformTestSupport.loginAs("teacher01", "Teach123");
        // Saving under eyu.user makes the screens that read the saved user see the manager.
        EyuApplication.I.saveObject(user, "eyu.user");
        return user;
    }

    /** The notice screen of the signed-in user, once its default range has loaded. */
    private static ClassNotifyCreateActivity noticeScreen(JyUser user, String rangeLoaded) {
        // ChooseManager is a singleton, so receivers chosen by an earlier screen or test would
        // otherwise carry over into this notice.
        ChooseManager.getInstance().clear();
        ClassNotifyCreateActivity create = Robolectric.buildActivity(ClassNotifyCreateActivity.class).setup().get();
        // The key is the person id followed by rangeLoaded, for example t1001getTeacherRangeTime.
        // A value above 0 marks the screen's default range as loaded.
        await(() -> EyuPreference.I().getLong(user.getPersonid() + rangeLoaded, 0) > 0);
        return create;
    }

    /** Writes and sends the notice; returns it as the platform keeps it. */
    private static JsonObject send(ClassNotifyCreateActivity create, String title) {
        ((EditText) create.findViewById(R.id.et_title)).setText(title);
        ((EditText) create.findViewById(R.id.et_content)).setText(title + "：请按时参加。");
        // rightBtn6 sends. The screen finishing is taken as the end of the send, and only then is
        // the store searched by title, so every test needs a distinct title.
        create.findViewById(R.id.rightBtn6).performClick();
        await(create::isFinishing);
        JsonObject notice = PlatformServer.find("notices", "title", title);
        assertNotNull(notice);
        return notice;
    }

    /**
     * A TreeSet collapses repeated sendeeIds and sorts them, so the order of the recipients array
     * does not matter.
     */
    private static Set<String> receivers(JsonObject notice) {
        Set<String> out = new TreeSet<>();
        for (JsonElement r : notice.getAsJsonArray("recipients")) {
            out.add(r.getAsJsonObject().get("sendeeId").getAsString());
        }
        return out;
    }

    /**
     * Built as a TreeSet only so that it matches the shape of what receivers returns; Set equality
     * compares contents.
     */
    private static Set<String> setOf(String... ids) {
        return new TreeSet<>(java.util.Arrays.asList(ids));
    }

    @Test
    public void aTeacherSendsToHisClassChosenOnTheClassPicker() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        ClassNotifyCreateActivity create = noticeScreen(user, "getTeacherRangeTime");
        create.findViewById(R.id.send_range_layout).performClick();
        NotifyChooseActivity choose = next(create, NotifyChooseActivity.class);
        // Tapping the class label here, rather than its box, takes the whole class as the
        // receiver, and tv_ok hands it back to the notice screen.
        tap(choose, "我的班级");
        ClassChooseActivity classes = next(choose, ClassChooseActivity.class);
        tap(classes, "三年级1班");
        classes.findViewById(R.id.tv_ok).performClick();
        assertEquals("三年级1班", ((TextView) create.findViewById(R.id.send_name)).getText().toString());

        JsonObject notice = send(create, "运动会通知");
        // The class's students and their parents; not the sender.
        assertEquals(setOf("s1001", "s1002", "p1001"), receivers(notice));
        // sendeeDesc carries the same label that send_name shows.
        assertEquals("三年级1班", notice.get("sendeeDesc").getAsString());
    }

    @Test
    public void aTeacherSendsToTheStudentsOfHisClassWithoutTheirParents() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        ClassNotifyCreateActivity create = noticeScreen(user, "getTeacherRangeTime");
        create.findViewById(R.id.send_range_layout).performClick();
        NotifyChooseActivity choose = next(create, NotifyChooseActivity.class);
        tap(choose, "我的班级");
        ClassChooseActivity classes = next(choose, ClassChooseActivity.class);
        // tick rather than tap: ticking the class's box opens SomeClassActivity so that one group
        // inside the class can be chosen.
        tick(classes, "三年级1班");
        SomeClassActivity members = next(classes, SomeClassActivity.class);
        tap(members, "学生");
        members.findViewById(R.id.tv_ok).performClick();
        // send_name joins the class label and the group label.
        assertEquals("三年级1班学生", ((TextView) create.findViewById(R.id.send_name)).getText().toString());

        JsonObject notice = send(create, "课外阅读通知");
        assertEquals(setOf("s1001", "s1002"), receivers(notice));
    }

    @Test
    public void theLastReceiversArePickedAgainFromTheRecentList() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        ClassNotifyCreateActivity first = noticeScreen(user, "getTeacherRangeTime");
        // The first notice gets its receiver by putting the class straight into ChooseManager,
        // skipping the pickers. The expected receivers below match the first test's, so class-101
        // resolves to the same class.
        Organize cls = new Organize();
        cls.organizeId = "class-101";
        cls.organizeName = "三年级1班";
        cls.isClass = true;
        ChooseManager.getInstance().addOrganise(cls);
        send(first, "周一升旗通知");
        net.cylalix.app.eyu.recast.db.greendao.HistoryEntryDao history =
                DbManager.getDaoSession(EyuApplication.context).getHistoryEntryDao();
        // At least one history entry must exist before the picker opens; that is what the 最近接收人
        // list is checked against.
        await(() -> history.count() > 0);

        // noticeScreen clears ChooseManager again, so this notice's receiver can only come from
        // the recent list.
        ClassNotifyCreateActivity create = noticeScreen(user, "getTeacherRangeTime");
        create.findViewById(R.id.send_range_layout).performClick();
        NotifyChooseActivity choose = next(create, NotifyChooseActivity.class);
        await(() -> shows(choose, "最近接收人"));
        // Tapping the recent entry moves it among the chosen receivers, which the 已选择接收人 heading
        // then shows.
        tap(choose, "三年级1班");
        await(() -> shows(choose, "已选择接收人"));
        // rightBtn4 confirms on NotifyChooseActivity itself; no deeper picker is opened.
        choose.findViewById(R.id.rightBtn4).performClick();
        assertEquals("三年级1班", ((TextView) create.findViewById(R.id.send_name)).getText().toString());

        JsonObject notice = send(create, "周二升旗通知");
        assertEquals(setOf("s1001", "s1002", "p1001"), receivers(notice));
    }

    @Test
    public void aTeacherSendsToAColleagueChosenAmongTheSchoolsTeachers() throws Exception {
        // Builds the colleague's account as key and value pairs. It shares orgid org-1001, which
        // the test counts on for the account to be listed among the school's teachers.
        JsonObject colleague = new JsonObject();
        for (String[] kv : new String[][]{{"personid", "t1002"}, {"account", "teacher03"}, {"password", "Teach123"}, {"name", "陈老师"},
                {"usertype", "1"}, {"gender", "1"}, {"mobnum", "13800000003"}, {"orgid", "org-1001"}}) {
            colleague.addProperty(kv[0], kv[1]);
        }
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        // Added after start, so the account is in the store that start prepared.
        PlatformServer.add("accounts", colleague);
        // As after a login: the school's teachers are kept on the phone.
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        ContactDao contacts = DbManager.getOrgDaoSession().getContactDao();
        // The contact row for t1002 must be in the local contact table before
        // TeacherChooseActivity opens.
        await(() -> contacts.queryBuilder().where(ContactDao.Properties.PersonId.eq("t1002")).count() > 0);

        ClassNotifyCreateActivity create = noticeScreen(user, "getTeacherRangeTime");
        create.findViewById(R.id.send_range_layout).performClick();
        NotifyChooseActivity choose = next(create, NotifyChooseActivity.class);
        tap(choose, "我的同事");
        TeacherChooseActivity teachers = next(choose, TeacherChooseActivity.class);
        tick(teachers, "陈老师");
        teachers.findViewById(R.id.tv_ok).performClick();
        assertEquals("陈老师", ((TextView) create.findViewById(R.id.send_name)).getText().toString());

        JsonObject notice = send(create, "教研活动通知");
        // Only the ticked colleague; the sender is not a receiver.
        assertEquals(setOf("t1002"), receivers(notice));
    }

    @Test
    public void aColleagueTakenOffTheChosenStripLeavesTheOtherColleagueTicked() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        for (String[] c : new String[][]{{"t1002", "teacher03", "陈老师", "13800000003"}, {"t1003", "teacher04", "李老师", "13800000004"}}) {
            JsonObject colleague = new JsonObject();
            for (String[] kv : new String[][]{{"personid", c[0]}, {"account", c[1]}, {"password", "Teach123"}, {"name", c[2]},
                    {"usertype", "1"}, {"gender", "1"}, {"mobnum", c[3]}, {"orgid", "org-1001"}}) {
                colleague.addProperty(kv[0], kv[1]);
            }
            PlatformServer.add("accounts", colleague);
        }
        ClassLoadHelper.loadClassMemberAndSchoolTeacher(user.getClassEntities(), user);
        ContactDao contacts = DbManager.getOrgDaoSession().getContactDao();
        // count above 1 over the two ids means both colleagues' rows have been written.
        await(() -> contacts.queryBuilder().where(ContactDao.Properties.PersonId.in("t1002", "t1003")).count() > 1);

        ClassNotifyCreateActivity create = noticeScreen(user, "getTeacherRangeTime");
        create.findViewById(R.id.send_range_layout).performClick();
        NotifyChooseActivity choose = next(create, NotifyChooseActivity.class);
        tap(choose, "我的同事");
        TeacherChooseActivity teachers = next(choose, TeacherChooseActivity.class);
        tick(teachers, "陈老师");
        tick(teachers, "李老师");
        // Takes 陈老师 off the strip of chosen receivers at the bottom.
        View strip = teachers.findViewById(R.id.tv_count);
        // Waits until the list shows one colleague and the strip under tv_count holds a chip for
        // the other.
        await(() -> shows(teachers, "李老师") && find(strip, "陈老师") != null);
        View chip = find(strip, "陈老师");
        // Climbs from the chip's name to the ancestor holding iv_del, the chip's delete control.
        while (chip.findViewById(R.id.iv_del) == null) {
            chip = (View) chip.getParent();
        }
        chip.findViewById(R.id.iv_del).performClick();
        // Called only so the looper idles and the list lays out again after the delete; the result
        // is not used.
        shows(teachers, "李老师");
        // The search is limited to lv_group, so the remaining colleague's chip in the strip cannot
        // be matched in place of the list row.
        View row = find(teachers.findViewById(R.id.lv_group), "李老师");
        while (row.findViewById(R.id.ll_lower) == null) {
            row = (View) row.getParent();
        }
        // The box's selected state is how a tick shows, so removing one chip must leave the other
        // row selected.
        assertTrue(row.findViewById(R.id.ll_lower).isSelected());
        teachers.findViewById(R.id.tv_ok).performClick();

        JsonObject notice = send(create, "备课组会议通知");
        // Only the colleague still ticked receives the notice.
        assertEquals(setOf("t1003"), receivers(notice));
    }

    @Test
    public void aSchoolManagerSendsToTheParentsOfAGrade() throws Exception {
        JyUser user = manager(3);
        // A level 3 manager's screen marks its load under getAllClassDataTime instead of the
        // teacher's key.
        ClassNotifyCreateActivity create = noticeScreen(user, "getAllClassDataTime");
        create.findViewById(R.id.send_range_layout).performClick();
        NotifyChooseActivity choose = next(create, NotifyChooseActivity.class);
        tap(choose, "家长");
        TeacherOrStudentActivity parents = next(choose, TeacherOrStudentActivity.class);
        // Tapping a grade picks the parents of every class in that grade.
        tap(parents, "三年级");
        parents.findViewById(R.id.tv_ok).performClick();
        assertEquals("三年级家长", ((TextView) create.findViewById(R.id.send_name)).getText().toString());

        JsonObject notice = send(create, "家长开放日通知");
        // The parents of the grade's classes only.
        assertEquals(setOf("p1001"), receivers(notice));
    }

    @Test
    public void aDistrictManagerSendsToTheTeachersAndParentsOfASchoolOfHisArea() throws Exception {
        JyUser user = manager(2);
        // For a level 2 manager the send range opens ChooseRangeForCityManagerActivity rather than
        // NotifyChooseActivity. The started intent is kept to route the result back below.
        ClassNotifyCreateActivity create = noticeScreen(user, "getChooseAreaList");
        create.findViewById(R.id.send_range_layout).performClick();
        Intent open = PlatformTestSupport.awaitNextStarted(create);
        assertEquals(ChooseRangeForCityManagerActivity.class.getName(), open.getComponent().getClassName());
        ChooseRangeForCityManagerActivity range = Robolectric.buildActivity(ChooseRangeForCityManagerActivity.class, open).setup().get();
        ListView schools = range.findViewById(R.id.lv_range);
        // Scans the adapter's items as strings: the last match wins, and row stays -1 if the
        // school is absent.
        int row = -1;
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            row = "本地实验学校".equals(schools.getAdapter().getItem(i)) ? i : row;
        }
        // performItemClick needs no row view here, so null is passed with the position as the id.
        schools.performItemClick(null, row, row);
        range.findViewById(R.id.tv_ok).performClick();
        // Activities built separately do not pass results to each other, so the range screen's
        // result intent is handed to the notice screen. The request intent identifies which start
        // it answers.
        shadowOf(create).receiveResult(open, Activity.RESULT_OK, shadowOf(range).getResultIntent());
        assertEquals("本地实验学校", ((TextView) create.findViewById(R.id.send_name)).getText().toString());
        ((CheckBox) create.findViewById(R.id.teacher_cb)).setChecked(true);
        ((CheckBox) create.findViewById(R.id.parent_cb)).setChecked(true);

        JsonObject notice = send(create, "防溺水安全通知");
        // The chosen school's teachers and parents; not the other school of the area, not its students.
        assertEquals(setOf("t1001", "p1001"), receivers(notice));
    }
}
