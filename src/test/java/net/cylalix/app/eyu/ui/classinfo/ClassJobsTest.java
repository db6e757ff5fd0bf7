/*
 * Drives the class features through their real screens under Robolectric and checks the outcome
 * both on screen and in PlatformServer's collections. Each test logs in with
 * PlatformTestSupport.loginAs, builds an activity, clicks its views, and then hands a condition to
 * await, because server answers arrive after the click returns. When one screen starts another,
 * the test takes the started Intent from the first screen and builds the next activity from it, so
 * the extras travel the way the app passes them. The helpers class101, intent and member build the
 * shared inputs and read server membership.
 */
package net.cylalix.app.eyu.ui.classinfo;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classmanagement.ClassManagementMemberActivity;
import net.cylalix.app.eyu.ui.classrecords.ClassRecordsActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of JOBS.md "Classes", each through its screens and the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClassJobsTest {

    /**
     * Runs before every test. The tests then rely on accounts teacher01, teacher02 and student01,
     * and on class-101 with teacher t1001 and students s1001 and s1002 being present, as their
     * assertions show.
     */
    @Before
    public void setUp() throws Exception {
        ClassTestSupport.start();
    }

    /**
     * Builds the entity the class screens read from the "classEntity" extra. Its id class-101,
     * code 301001 and head teacher t1001 match the server's "classes" record that member() and the
     * list assertions look up. The teaching class in the dissolve test sets selectedClassType to 1
     * instead of TYPE_CLASS.
     */
    private static ClassEntity class101() {
        ClassEntity e = new ClassEntity();
        e.setClassId("class-101");
        e.setClassName("三年级1班");
        e.setClassCode("301001");
        e.headTeacherId = "t1001";
        e.selectedClassType = ClassDetailActivity.TYPE_CLASS;
        return e;
    }

    /**
     * Builds an explicit Intent against the Robolectric application, so Robolectric.buildActivity
     * receives a component that matches the screen it builds.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Returns true only when the record exists and its "members" array holds the id as a JSON
     * string. JsonArray.contains compares elements with equals, so a number 1001 would not match
     * "s1001". A missing record gives false, so !member also holds once a class or group has been
     * deleted.
     */
    private static boolean member(String collection, String idField, String id, String personId) {
        JsonObject org = PlatformServer.find(collection, idField, id);
        return org != null && org.getAsJsonArray("members").contains(new JsonPrimitive(personId));
    }

    @Test
    public void aCreatedClassIsListedWithTheHeadTeachersClass() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        // The Class tab is open when the class is created from it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once, so its views exist before the wait below inspects
        // the decor view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragmentV7()).commitNow();
        // The seeded class must be listed first. That way the later check proves the tab reloaded,
        // not that it loaded late.
        await(() -> ClassTestSupport.texts(host.getWindow().getDecorView()).contains("三年级1班"));

        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.class_name)).setText("数学兴趣班");
        create.findViewById(R.id.createBtn).performClick();
        // A created class is stored in the "groups" collection under group_name. The test waits
        // for that record before looking at the tab.
        await(() -> PlatformServer.find("groups", "group_name", "数学兴趣班") != null);
        // The create screen reloads the classes two seconds later: let its clock run.
        await(() -> {
            // Each check moves the main looper's clock 100 ms, so the reload posted two seconds
            // ahead fires after about 20 checks of the condition.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ClassTestSupport.texts(host.getWindow().getDecorView()).containsAll(Arrays.asList("三年级1班", "数学兴趣班"));
        });
    }

    @Test
    public void anEmptyOrTakenClassNameIsRefused() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        // With the name field empty, the refusal toast is shown synchronously, which is why it is
        // asserted without await.
        create.findViewById(R.id.createBtn).performClick();
        assertEquals("请输入班级名称", ShadowToast.getTextOfLatestToast());
        // A second tap comes in a later frame (ButterKnife ignores taps until then).
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) create.findViewById(R.id.class_name)).setText("数学兴趣班");
        create.findViewById(R.id.createBtn).performClick();
        await(() -> PlatformServer.find("groups", "group_name", "数学兴趣班") != null);
        // The duplicate is tried from a fresh screen, so the refusal comes from the name being
        // taken, not from the first screen's state.
        CreateClassActivity again = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.class_name)).setText("数学兴趣班");
        again.findViewById(R.id.createBtn).performClick();
        // The refusal arrives asynchronously after the request, hence await rather than a direct
        // assert.
        await(() -> "班级名称已存在，请设置其他的名称".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one group proves the taken name was not stored a second time. This assumes the
        // collection holds no groups before the test.
        assertEquals(1, PlatformServer.store("groups").size());
    }

    @Test
    public void aStudentJoinsATeachingClassByItsCode() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.class_name)).setText("科学社团");
        create.findViewById(R.id.createBtn).performClick();
        await(() -> PlatformServer.find("groups", "group_name", "科学社团") != null);
        JsonObject group = PlatformServer.find("groups", "group_name", "科学社团");
        // group_coding is the join code the platform gave the new teaching class.
        String code = group.get("group_coding").getAsString();

        PlatformTestSupport.loginAs("student01", "Student123");
        // The extras type 1 and classCode make the search screen look up the code as it opens,
        // with no typing. The unknown-code test instead types into et_class_code and taps the
        // button.
        Intent byCode = intent(JoinClassWithQrActivity.class).putExtra("type", 1).putExtra("classCode", code);
        JoinClassWithQrActivity find = Robolectric.buildActivity(JoinClassWithQrActivity.class, byCode).setup().get();
        Intent found = PlatformTestSupport.awaitNextStarted(find);
        assertEquals(JoinClassActivity.class.getName(), found.getComponent().getClassName());
        // The search screen hands type 2 to the join screen, distinct from the type 1 it was
        // opened with.
        assertEquals(2, found.getIntExtra("type", 0));

        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, found).setup().get();
        // The join screen shows the class name right after setup, taken from what the search
        // screen handed it.
        assertTrue(ClassTestSupport.texts(join.getWindow().getDecorView()).contains("科学社团"));
        join.findViewById(R.id.add_class).performClick();
        // s1001 is student01's person id. The join completes only once the server adds it to the
        // group's members.
        await(() -> member("groups", "group_name", "科学社团", "s1001"));
    }

    @Test
    public void selectAllOnTheStudentGroupsOfAGroupTypeTicksTheHeader() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        // The TypeListBean is parsed with Gson from a JSON literal with only typeName and typeId,
        // and sent as a Serializable or Parcelable extra.
        Intent open = intent(ClassStudentGroupV6Activity.class).putExtra("classId", "class-101").putExtra("typeListBean", new com.google.gson.Gson()
                .fromJson("{\"typeName\":\"学习小组\",\"typeId\":\"type-1\"}", net.cylalix.app.eyu.entity.StudentClassificationBean.DataBean.TypeListBean.class));
        ClassStudentGroupV6Activity groups = Robolectric.buildActivity(ClassStudentGroupV6Activity.class, open).setup().get();
        // Runs the main-looper work posted during setup, so the header checkbox has its listener
        // before the click.
        shadowOf(Looper.getMainLooper()).idle();
        groups.findViewById(R.id.all_cb).performClick();
        // The header tick shows as the view's selected state, not as a checked state.
        assertTrue(groups.findViewById(R.id.all_cb).isSelected());
    }

    @Test
    public void aTeacherJoinsAClassByItsCodeTeachingASubjectOfIt() throws Exception {
        // A class with a class code of eight letters and digits (a code of digits only is a teaching class's).
        PlatformServer.add("classes", new com.google.gson.JsonParser().parse("{\"classId\":\"class-402\",\"className\":\"四年级2班\","
                + "\"classCode\":\"CL402002\",\"orgid\":\"org-1001\",\"grade\":\"4\",\"headTeacherId\":\"t1001\",\"members\":[\"t1001\"]}").getAsJsonObject());
        // teacher02's person id is t2001, the id expected in class-402's members at the end.
        PlatformTestSupport.loginAs("teacher02", "Teach123");
        Intent byCode = intent(JoinClassWithQrActivity.class).putExtra("type", 1).putExtra("classCode", "CL402002");
        JoinClassWithQrActivity find = Robolectric.buildActivity(JoinClassWithQrActivity.class, byCode).setup().get();
        JoinClassActivity join = Robolectric.buildActivity(JoinClassActivity.class, PlatformTestSupport.awaitNextStarted(find)).setup().get();
        // 加入 tapped before the class's details are kept on the phone (the join screen's own load of them is undone here).
        net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao kept = net.cylalix.app.eyu.recast.db.DbManager.getOrgDaoSession().getClassInfoDao();
        await(() -> kept.queryBuilder().where(net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao.Properties.ClassId.eq("class-402")).count() > 0);
        // Deletes the rows straight in the database. Without this delete, the tap below would take
        // the path where the class details are already kept.
        kept.queryBuilder().where(net.cylalix.app.eyu.recast.db.greendao.ClassInfoDao.Properties.ClassId.eq("class-402")).buildDelete().executeDeleteWithoutDetachingEntities();
        join.findViewById(R.id.add_class).performClick();
        Intent subject = PlatformTestSupport.awaitNextStarted(join);
        AddClassWithNomalTeacherActivity add = Robolectric.buildActivity(AddClassWithNomalTeacherActivity.class, subject).setup().get();
        // The class's subjects are offered as soon as they are found.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof net.cylalix.app.eyu.tim.timApp.ui.view.CustomSubjectPickerDialog);
        // Confirms the subject picker as it opens, without choosing a row.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // tv_ok submits the join with the confirmed subject.
        add.findViewById(R.id.tv_ok).performClick();
        await(() -> member("classes", "classId", "class-402", "t2001"));
    }

    @Test
    public void anUnknownClassCodeFindsNoClass() throws Exception {
        PlatformTestSupport.loginAs("student01", "Student123");
        JoinClassWithQrActivity find = Robolectric.buildActivity(JoinClassWithQrActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_class_code)).setText("99999999");
        find.findViewById(R.id.btn_join_class).performClick();
        await(() -> "没有查询到相关班级信息".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown code starts no screen, so the next started activity is null.
        assertNull(shadowOf(find).getNextStartedActivity());
    }

    @Test
    public void theClassHomeLeadsToItsMembers() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        Intent home = intent(ClassDetailActivity.class).putExtra("classEntity", class101()).putExtra("type", 0);
        ClassDetailActivity screen = Robolectric.buildActivity(ClassDetailActivity.class, home).setup().get();
        // stuList and teaList are the screen's own member lists, read directly. class-101 has two
        // students and one teacher.
        await(() -> screen.stuList.size() == 2 && screen.teaList.size() == 1);
        screen.findViewById(R.id.rl_class_member).performClick();
        // The member screen starts synchronously on the click, so getNextStartedActivity is enough
        // here and no await is needed.
        Intent members = shadowOf(screen).getNextStartedActivity();
        assertEquals(ClassDetailMemberActivity.class.getName(), members.getComponent().getClassName());
        ClassDetailMemberActivity list = Robolectric.buildActivity(ClassDetailMemberActivity.class, members).setup().get();
        await(() -> ClassTestSupport.texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("王老师", "张小明", "刘小红")));
    }

    @Test
    public void theHeadTeacherAgreesToAStudentLeavingTheClass() throws Exception {
        JyUser student = PlatformTestSupport.loginAs("student01", "Student123");
        // The leave request is posted straight to the server with the student's session id from
        // loginAs. The review screen then finds it as a pending request.
        ClassTestSupport.postJson("/user/api/org/exit-class-apply",
                "{\"org_id\":\"class-101\",\"usession_id\":\"" + student.getUsessionid() + "\",\"user_name\":\"张小明\"}");

        // Switching the login to the head teacher makes the review screen load requests as
        // teacher01.
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        RetreatClassActvity review = Robolectric.buildActivity(RetreatClassActvity.class,
                intent(RetreatClassActvity.class).putExtra("classEntity", class101())).setup().get();
        await(() -> ClassTestSupport.texts(review.getWindow().getDecorView()).contains("张小明"));
        View agree = review.findViewById(R.id.tv_agree);
        agree.performClick();
        // Agreeing removes the applicant, s1001, from class-101.
        await(() -> !member("classes", "classId", "class-101", "s1001"));
        // The other student stays, so agreeing removes only the one who asked.
        assertTrue(member("classes", "classId", "class-101", "s1002"));
    }

    @Test
    public void aMemberLeavesATeachingClassAndOnlyItsManagerDissolvesIt() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        CreateClassActivity create = Robolectric.buildActivity(CreateClassActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.class_name)).setText("书法社团");
        create.findViewById(R.id.createBtn).performClick();
        await(() -> PlatformServer.find("groups", "group_name", "书法社团") != null);
        JsonObject group = PlatformServer.find("groups", "group_name", "书法社团");
        ClassEntity entity = new ClassEntity();
        // The settings screen identifies the teaching class by the server's group_id, not by its
        // code.
        entity.setClassId(group.get("group_id").getAsString());
        entity.setClassName("书法社团");
        entity.headTeacherId = "t1001";
        entity.selectedClassType = 1;

        JyUser student = PlatformTestSupport.loginAs("student01", "Student123");
        // The student joins by posting the group's join code straight to the server, with no
        // screens involved.
        ClassTestSupport.postJson("/user/api/group/quickly-join-group",
                "{\"usession_id\":\"" + student.getUsessionid() + "\",\"group_coding\":\"" + group.get("group_coding").getAsString() + "\"}");
        ClassSettingActivityV7 asStudent = Robolectric.buildActivity(ClassSettingActivityV7.class,
                intent(ClassSettingActivityV7.class).putExtra("classEntity", entity)).setup().get();
        // dissolveGroup and exitGroup are called directly on the screen. The student's dissolve is
        // refused with a toast and leaves the group intact.
        asStudent.dissolveGroup();
        await(() -> "只有班主任可以解散班级".equals(ShadowToast.getTextOfLatestToast()));
        asStudent.exitGroup();
        // Leaving removes s1001 from the group's members. This runs before the manager's login
        // below.
        await(() -> !member("groups", "group_name", "书法社团", "s1001"));

        JyUser manager = PlatformTestSupport.loginAs("teacher01", "Teach123");
        // As after a login with contacts V7: the user's classes and teaching classes are loaded.
        ClassLoadHelper.getClassList();
        // The class home needs the teaching-class list loaded for the manager before it can
        // resolve the class.
        await(() -> manager.getNewGroupsBeans() != null && !manager.getNewGroupsBeans().isEmpty());
        // The manager reaches the settings from the class home, which has loaded the class.
        ClassDetailActivity home = Robolectric.buildActivity(ClassDetailActivity.class,
                intent(ClassDetailActivity.class).putExtra("classEntity", entity).putExtra("type", 0)).setup().get();
        // One teacher in teaList shows the home has loaded the class. The settings intent built
        // from the home carries that loaded entity.
        await(() -> home.teaList.size() == 1);
        home.findViewById(R.id.iv_more).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(ClassSettingActivityV7.class.getName(), settings.getComponent().getClassName());
        ClassSettingActivityV7 asManager = Robolectric.buildActivity(ClassSettingActivityV7.class, settings).setup().get();
        asManager.dissolveGroup();
        // A dissolved group's record is removed from "groups", so find returns null.
        await(() -> PlatformServer.find("groups", "group_name", "书法社团") == null);
    }

    @Test
    public void aDiscussionNeedsATopicAndReceivers() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        // As the work tab opens it: the school as range, receivers still to be picked.
        Intent open = intent(ClassCreateOftenGroupActivity.class).putExtra("class_id", "org-1001").putExtra("className", "本地实验学校")
                .putExtra("range_type", ClassCreateOftenGroupActivity.CREATE_GROUP_TYPE_FOR_MESSAGE);
        ClassCreateOftenGroupActivity create = Robolectric.buildActivity(ClassCreateOftenGroupActivity.class, open).setup().get();
        // rightBtn6 sends. The topic is checked before the receivers, and each refusal comes as a
        // synchronous toast.
        create.findViewById(R.id.rightBtn6).performClick();
        assertEquals("请输入讨论主题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_content)).setText("春游安排");
        create.findViewById(R.id.rightBtn6).performClick();
        assertEquals("您还没有选择参与讨论的成员", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the "classDiscussions" collection empty.
        assertTrue(PlatformServer.store("classDiscussions").isEmpty());
    }

    @Test
    public void classManagementListsTheStudentsOfTheClass() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        Intent intent = intent(ClassManagementMemberActivity.class).putExtra("ClassId", "class-101")
                .putExtra("ClassName", "三年级1班").putExtra("ClassCode", "301001");
        ClassManagementMemberActivity screen = Robolectric.buildActivity(ClassManagementMemberActivity.class, intent).setup().get();
        // The management member list shows the two students.
        await(() -> ClassTestSupport.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("张小明", "刘小红")));
        // The list leaves out the class's teacher.
        assertFalse(ClassTestSupport.texts(screen.getWindow().getDecorView()).contains("王老师"));
    }

    @Test
    public void workingHoursNeedWorkdays() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        // An empty work_days list is the input under test. The hours screen refuses to save
        // without at least one workday.
        Intent none = intent(ClassWorkTimeStep2Activity.class).putIntegerArrayListExtra("work_days", new ArrayList<>());
        ClassWorkTimeStep2Activity empty = Robolectric.buildActivity(ClassWorkTimeStep2Activity.class, none).setup().get();
        empty.findViewById(R.id.save_time).performClick();
        await(() -> "请设置正确的工作日和工作时间".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing is kept for t1001, teacher01's person id.
        assertNull(PlatformServer.find("workTimes", "personid", "t1001"));
    }

    @Test
    public void recordedLessonsAreListedForTheTeacher() throws Exception {
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        ClassRecordsActivity records = Robolectric.buildActivity(ClassRecordsActivity.class).setup().get();
        // The screen starts its first load half a second after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A title starts with spaces, the room for the subject tag laid over it.
        await(() -> ClassTestSupport.texts(records.getWindow().getDecorView()).stream().map(String::trim)
                .collect(java.util.stream.Collectors.toList()).containsAll(Arrays.asList("分数的初步认识", "古诗两首")));

        // The lesson's server id is the "resInfoid" the detail screen loads by.
        JsonObject lesson = PlatformServer.find("classRooms", "title", "分数的初步认识");
        // The record detail screen lives in the classrecords package, so it is named in full to
        // avoid the classinfo ClassDetailActivity.
        Intent open = intent(net.cylalix.app.eyu.ui.classrecords.ClassDetailActivity.class)
                .putExtra("resInfoid", lesson.get("id").getAsString()).putExtra("title", "分数的初步认识");
        net.cylalix.app.eyu.ui.classrecords.ClassDetailActivity detail =
                Robolectric.buildActivity(net.cylalix.app.eyu.ui.classrecords.ClassDetailActivity.class, open).setup().get();
        ListView boards = detail.findViewById(R.id.lv_record_res);
        // The lesson has two boards in the seeded data, counted through the list's adapter.
        await(() -> boards.getAdapter().getCount() == 2);
    }
}
