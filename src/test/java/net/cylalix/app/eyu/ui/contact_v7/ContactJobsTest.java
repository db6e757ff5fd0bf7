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
        ContactTestSupport.start("teacher01", "Teach123");
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void theSchoolListsItsDepartmentAndMembers() {
        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class,
                intent(OrganizationActivity.class).putExtra("orgId", "org-1001").putExtra("orgName", "本地实验学校")).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(org, "教务处") && ContactTestSupport.shows(org, "王老师"));
    }

    @Test
    public void anAddedMemberIsKeptInItsDepartment() {
        NewAddMemberActivity add = Robolectric.buildActivity(NewAddMemberActivity.class, intent(NewAddMemberActivity.class)
                .putExtra("parent_dep_ids", "org-1001-office").putExtra("parent_dep_name", "教务处")).setup().get();
        PlatformTestSupport.await(() -> add.findViewById(R.id.type_tv).getTag() != null);
        ((EditText) add.findViewById(R.id.name_et)).setText("赵老师");
        ((EditText) add.findViewById(R.id.phone_et)).setText("13800000099");
        add.findViewById(R.id.add_member_tv).performClick();
        PlatformTestSupport.await(add::isFinishing);
        String id = PlatformServer.find("accounts", "mobnum", "13800000099").get("personid").getAsString();
        assertEquals("org-1001-office", PlatformServer.find("deptMembers", "user_id", id).get("org_id").getAsString());
    }

    @Test
    public void aMalformedPhoneIsRefusedBeforeSending() {
        NewAddMemberActivity add = Robolectric.buildActivity(NewAddMemberActivity.class, intent(NewAddMemberActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.name_et)).setText("赵老师");
        ((EditText) add.findViewById(R.id.phone_et)).setText("12345");
        add.findViewById(R.id.add_member_tv).performClick();
        assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());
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
        assertEquals("org-1001-grade-3", PlatformServer.find("classes", "className", "三年级2班").get("parentId").getAsString());
    }

    @Test
    public void aClassNameAlreadyInTheGradeIsRefused() {
        NewCreateClassActivity create = Robolectric.buildActivity(NewCreateClassActivity.class, intent(NewCreateClassActivity.class)
                .putExtra("orgId", "org-1001-grade-3").putExtra("grade_name", "三年级")).setup().get();
        ((EditText) create.findViewById(R.id.edit_text)).setText("1班");
        create.findViewById(R.id.tv_save).performClick();
        PlatformTestSupport.await(() -> "班级已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!create.isFinishing());
    }

    @Test
    public void theClassPickerStartsAtTheSchoolsCampuses() {
        SelectClassActivity picker = Robolectric.buildActivity(SelectClassActivity.class).setup().get();
        PlatformTestSupport.await(() -> ContactTestSupport.shows(picker, "本地实验学校"));
        assertNotNull(PlatformServer.find("eduOrgs", "org_id", "org-1001-campus"));
    }
}
