/*
 * Robolectric tests that drive the organisation and home-school contact screens against the stub
 * PlatformServer. Each test builds an activity from an Intent with extras, types into its fields
 * and taps a view. It then waits through PlatformTestSupport.await for rows, a toast or the
 * activity finishing, and reads back what the server stored with PlatformServer.find. The helpers
 * shownLevel, shownList and openRow walk the home-school book's fragment levels one tap at a time.
 * Some tests idle the main looper, destroy their activity or swap a server route back, so that
 * work still pending cannot reach the tests after them.
 */
package net.cylalix.app.eyu.ui.contact_v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.HomeSchoolAddressBookActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.NewCreateClassActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.SelectClassActivity;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.SetEachClassTeacherActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.NewAddMemberActivity;
import net.cylalix.app.eyu.ui.contact_v7.memberManage.OrganizationActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The organisation directory: the tree with its members, member admin, the school structure and the class picker. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test with the same account name and password, so every screen below is
        // built after it.
        ContactTestSupport.start("teacher01", "Teach123");
    }

    /**
     * Explicit intent for the given activity class in the Robolectric application; callers chain
     * putExtra onto it.
     */
    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void theSchoolListsItsDepartmentAndMembers() {
        // The orgId and orgName extras pick the organisation; the await passes only once a
        // department row and a member row are both on show.
        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class,
                intent(OrganizationActivity.class).putExtra("orgId", "org-1001").putExtra("orgName", "本地实验学校")).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(org, "教务处") && ContactTestSupport.shows(org, "王老师"));
    }

    @Test
    public void anAddedMemberIsKeptInItsDepartment() {
        NewAddMemberActivity add = Robolectric.buildActivity(NewAddMemberActivity.class, intent(NewAddMemberActivity.class)
                .putExtra("parent_dep_ids", "org-1001-office").putExtra("parent_dep_name", "教务处")).setup().get();
        // The fields are filled only after the type view has a tag, which the screen sets during
        // its own setup.
        PlatformTestSupport.await(() -> add.findViewById(R.id.type_tv).getTag() != null);
        ((EditText) add.findViewById(R.id.name_et)).setText("赵老师");
        ((EditText) add.findViewById(R.id.phone_et)).setText("13800000099");
        add.findViewById(R.id.add_member_tv).performClick();
        // The screen finishing marks a completed add; the account found by mobile number gives the
        // personid that keys the deptMembers record checked next.
        PlatformTestSupport.await(add::isFinishing);
        String id = PlatformServer.find("accounts", "mobnum", "13800000099").get("personid").getAsString();
        assertEquals("org-1001-office", PlatformServer.find("deptMembers", "user_id", id).get("org_id").getAsString());
    }

    @Test
    public void aMalformedPhoneIsRefusedBeforeSending() {
        // No department extras are given, because the five-digit phone is expected to be refused
        // before anything reaches the server.
        NewAddMemberActivity add = Robolectric.buildActivity(NewAddMemberActivity.class, intent(NewAddMemberActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.name_et)).setText("赵老师");
        ((EditText) add.findViewById(R.id.phone_et)).setText("12345");
        add.findViewById(R.id.add_member_tv).performClick();
        // Read at once rather than awaited, since the refusal toast is expected straight from the
        // click.
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
        // The screen stays open and no account holds that number, so nothing was sent.
        assertTrue(!add.isFinishing() && PlatformServer.find("accounts", "mobnum", "12345") == null);
        // Lets ButterKnife take taps again (its re-enable is posted on the main looper), for the tests after this one.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomeSchoolBookShowsTheCampusAndANewClassJoinsItsGrade() {
        HomeSchoolAddressBookActivity book = Robolectric.buildActivity(HomeSchoolAddressBookActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(book, "本地实验学校"));

        NewCreateClassActivity create = Robolectric.buildActivity(NewCreateClassActivity.class, intent(NewCreateClassActivity.class)
                .putExtra("orgId", "org-1001-grade-3").putExtra("grade_name", "三年级")).setup().get();
        ((EditText) create.findViewById(R.id.edit_text)).setText("2班");
        create.findViewById(R.id.tv_save).performClick();
        PlatformTestSupport.await(create::isFinishing);
        // The stored class name is the grade name joined to the typed name ("三年级" + "2班" gives
        // "三年级2班"), and its parentId is the orgId extra.
        assertEquals("org-1001-grade-3", PlatformServer.find("classes", "className", "三年级2班").get("parentId").getAsString());
    }

    @Test
    public void aClassNameAlreadyInTheGradeIsRefused() {
        NewCreateClassActivity create = Robolectric.buildActivity(NewCreateClassActivity.class, intent(NewCreateClassActivity.class)
                .putExtra("orgId", "org-1001-grade-3").putExtra("grade_name", "三年级")).setup().get();
        ((EditText) create.findViewById(R.id.edit_text)).setText("1班");
        create.findViewById(R.id.tv_save).performClick();
        // Awaited rather than read at once; the duplicate "1班" in this grade must also leave the
        // screen open.
        PlatformTestSupport.await(() -> "班级已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
    }

    @Test
    public void theClassPickerStartsAtTheSchoolsCampuses() {
        SelectClassActivity picker = Robolectric.buildActivity(SelectClassActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(picker, "本地实验学校"));
        // The picker's first level is the campus, and the stub must hold its eduOrgs record.
        assertNotNull(PlatformServer.find("eduOrgs", "org_id", "org-1001-campus"));
    }

    /** The view of the home-school book's level on show (the levels above it are hidden). */
    private static android.view.View shownLevel(HomeSchoolAddressBookActivity book) {
        // Returns the first fragment that is visible and has a view, or null when none is, which
        // shownList passes on as null.
        for (android.support.v4.app.Fragment f : book.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    private static android.support.v7.widget.RecyclerView shownList(HomeSchoolAddressBookActivity book) {
        return shownLevel(book) == null ? null : shownLevel(book).findViewById(R.id.recycler_view);
    }

    private static void openRow(HomeSchoolAddressBookActivity book, String text) {
        // Each level loads after the tap on the level above, so this waits until a list is on show
        // and holds a row with the text before tapping it.
        PlatformTestSupport.await(() -> shownList(book) != null && ContactMoreJobsTest.rowOf(shownList(book), text) >= 0);
        ContactMoreJobsTest.tapRow(shownList(book), text);
    }

    @Test
    public void aGradeWithATwoCharacterNameListsTheClassMadeInIt() {
        com.google.gson.JsonObject grade = new com.google.gson.JsonObject();
        // A grade record whose name has two characters, placed under section 0 of the campus and
        // under the org-1001 top organisation.
        for (String[] kv : new String[][]{{"org_id", "grade-short"}, {"org_name", "高一"}, {"org_type", "6"},
                {"parent_id", "org-1001-section-0"}, {"school_id", "org-1001-campus"}, {"top_org_id", "org-1001"}}) {
            grade.addProperty(kv[0], kv[1]);
        }
        // Added before the book is built, so the grade level can list it.
        PlatformServer.add("eduOrgs", grade);
        org.robolectric.android.controller.ActivityController<HomeSchoolAddressBookActivity> screen =
                Robolectric.buildActivity(HomeSchoolAddressBookActivity.class).setup();
        HomeSchoolAddressBookActivity book = screen.get();
        // Walks down campus, section and then the new grade, each tap opening the next level.
        openRow(book, "本地实验学校");
        openRow(book, "小学");
        openRow(book, "高一");
        PlatformTestSupport.await(() -> shownLevel(book) != null && shownLevel(book).findViewById(R.id.layout_new_create_class) != null);
        ContactMoreJobsTest.click(shownLevel(book).findViewById(R.id.layout_new_create_class));
        // The tap starts another activity; its intent is captured and used to build the create
        // screen, so the extras the book sends are the ones tested.
        Intent next = PlatformTestSupport.awaitNextStarted(book);
        assertEquals(NewCreateClassActivity.class.getName(), next.getComponent().getClassName());
        NewCreateClassActivity create = Robolectric.buildActivity(NewCreateClassActivity.class, next).setup().get();
        ((EditText) create.findViewById(R.id.edit_text)).setText("1班");
        create.findViewById(R.id.tv_save).performClick();
        PlatformTestSupport.await(create::isFinishing);
        // "高一" + "1班" is stored under the inserted grade's own id.
        assertEquals("grade-short", PlatformServer.find("classes", "className", "高一1班").get("parentId").getAsString());
        // The book, still open, must list the new class once the create screen has finished.
        PlatformTestSupport.await(() -> ContactMoreJobsTest.rowOf(shownList(book), "高一1班") >= 0);
        // Its rows' count requests must not come back into the tests after this one.
        screen.pause().stop().destroy();
    }

    @Test
    public void theClassTeachersScreenLeftBeforeTheClassesCameIsNotFilledByThemAfterwards() throws Exception {
        // The school's classes answer only once the screen has been left.
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        // The existing handler is kept so the delayed route can delegate to it and so it can be
        // put back afterwards.
        PlatformServer.Handler classes = PlatformServer.handler("/user/api/org/get-edu-child-list");
        PlatformServer.route("/user/api/org/get-edu-child-list", c -> {
            // Holds the server's answer for up to five seconds, until the latch is opened.
            left.await(5, java.util.concurrent.TimeUnit.SECONDS);
            return classes.handle(c);
        });
        try {
            org.robolectric.android.controller.ActivityController<SetEachClassTeacherActivity> screen =
                    Robolectric.buildActivity(SetEachClassTeacherActivity.class).setup();
            android.support.v7.widget.RecyclerView list = screen.get().findViewById(R.id.recycler_view);
            // The screen is fully destroyed before the latch opens, so the classes can only come
            // back after it is gone.
            screen.pause().stop().destroy();
            left.countDown();
            // Gives the late answer one and a half seconds of wall time to arrive, using await as
            // the wait loop.
            long until = System.nanoTime() + 1_500_000_000L;
            PlatformTestSupport.await(() -> System.nanoTime() > until);
            // The destroyed screen's adapter must still hold no rows.
            assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        } finally {
            // Restores the original handler even when the assertion fails, so later tests get
            // undelayed answers.
            PlatformServer.route("/user/api/org/get-edu-child-list", classes);
        }
    }
}
