/*
 * Drives the account-creation screens end to end against PlatformServer. Each test builds
 * Robolectric activities, fills their EditTexts and clicks through them. Background work is waited
 * out with PlatformTestSupport.await, which polls a condition. Each screen hop is checked by
 * taking the next started Intent and building the following activity from it, so one step's extras
 * really reach the next screen. SMS codes are read back with PlatformTestSupport.lastSmsCode after
 * the code button is clicked, and results are checked both in the UI (toasts, list rows) and in
 * PlatformServer's records.
 */
package net.cylalix.app.eyu.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.RegisterActivity;
import net.cylalix.app.eyu.ui.login.BindStudentWithParentActivity;
import net.cylalix.app.eyu.ui.login.FindStudentInfoActivity;
import net.cylalix.app.eyu.ui.login.VerifyTeacherPhoneActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, the parent registration chain, binding a child and linking parent and student. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndBindTest {

    @Before
    public void setUp() {
        // Runs before every test. The tests below rely on records such as 13800000002, parent01,
        // student02 and class-101 being present once it has run.
        PlatformTestSupport.start();
    }

    @Test
    public void registeringWithAnSmsCodeCreatesAnAccountThatCanLogIn() throws Exception {
        // The screen is built and driven to resumed by setup, so its views can be found and
        // clicked straight away.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) reg.findViewById(R.id.account)).setText("13700000042");
        ((EditText) reg.findViewById(R.id.name)).setText("陈新");
        ((EditText) reg.findViewById(R.id.password)).setText("Reg12345");
        // The code has to be requested before it can be read: lastSmsCode stays null until one has
        // been sent for this number, and the next line waits for that.
        reg.findViewById(R.id.codeBtn).performClick();
        PlatformTestSupport.await(() -> PlatformTestSupport.lastSmsCode("13700000042") != null);
        ((EditText) reg.findViewById(R.id.secuCodeEt)).setText(PlatformTestSupport.lastSmsCode("13700000042"));
        // The parent option is clicked before submitting, and the assertion below ties that choice
        // to usertype "2" on the stored account.
        reg.findViewById(R.id.parent).performClick();
        reg.findViewById(R.id.regBtn).performClick();
        // Registration finishes asynchronously, so the test polls until the latest toast is the
        // success text instead of checking right after the click.
        PlatformTestSupport.await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", PlatformServer.find("accounts", "account", "13700000042").get("usertype").getAsString());
        // Logging in with the new credentials proves the account works, not just that a record
        // exists, and the returned user carries the registered name.
        assertEquals("陈新", PlatformTestSupport.loginAs("13700000042", "Reg12345").getName());
    }

    @Test
    public void parentRegistrationChecksThePhoneThenTheSmsCode() {
        // Type 2 is given on the starting Intent and must survive to the verify screen, as
        // asserted below.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PhoneInputActivity.class).putExtra("type", 2);
        PhoneInputActivity phone = Robolectric.buildActivity(PhoneInputActivity.class, start).setup().get();
        ((EditText) phone.findViewById(R.id.phoneNum)).setText("13800000002");
        phone.findViewById(R.id.nextBtn).performClick();
        // 13800000002 already has an account, so this first attempt ends in the already-registered
        // toast.
        PlatformTestSupport.await(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) phone.findViewById(R.id.phoneNum)).setText("13700000077");
        phone.findViewById(R.id.nextBtn).performClick();
        // The same screen is reused with an unused number. awaitNextStarted returns the Intent it
        // launched, and the next screen is built from that Intent so its extras are the real ones.
        Intent verify = PlatformTestSupport.awaitNextStarted(phone);
        assertEquals(VerifyCodeInputActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals(2, verify.getIntExtra("type", -1));

        VerifyCodeInputActivity code = Robolectric.buildActivity(VerifyCodeInputActivity.class, verify).setup().get();
        code.findViewById(R.id.getVerifyCode).performClick();
        PlatformTestSupport.await(() -> PlatformTestSupport.lastSmsCode("13700000077") != null);
        ((EditText) code.findViewById(R.id.phone_edit)).setText(PlatformTestSupport.lastSmsCode("13700000077"));
        code.findViewById(R.id.next).performClick();
        Intent realName = PlatformTestSupport.awaitNextStarted(code);
        assertEquals(RealNameInputActivity.class.getName(), realName.getComponent().getClassName());
        // The verified number travels on as the phone extra.
        assertEquals("13700000077", realName.getStringExtra("phone"));
    }

    @Test
    public void aParentFindsTheClassByTheHeadTeachersPhoneAndTheChildByName() {
        VerifyTeacherPhoneActivity teacher = Robolectric.buildActivity(VerifyTeacherPhoneActivity.class).setup().get();
        ((EditText) teacher.findViewById(R.id.et_phone)).setText("13800000001");
        teacher.findViewById(R.id.next).performClick();
        // Polls EyuPreference until the lookup of 13800000001 has stored t1001 as teacher_id.
        PlatformTestSupport.await(() -> "t1001".equals(EyuPreference.I().getString("teacher_id", "")));

        // The bind screen is opened with its own Intent carrying the server's base URL and the
        // class id, not with one started by the teacher screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindStudentWithParentActivity.class)
                .putExtra("aamifUrl", PlatformServer.baseUrl()).putExtra("classId", "class-101");
        BindStudentWithParentActivity byName = Robolectric.buildActivity(BindStudentWithParentActivity.class, intent).setup().get();
        ((EditText) byName.findViewById(R.id.et_phone)).setText("张小明");
        byName.findViewById(R.id.next).performClick();
        Intent found = PlatformTestSupport.awaitNextStarted(byName);
        assertEquals(FindStudentInfoActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("张小明", found.getStringExtra("name"));
    }

    @Test
    public void aParentFindsTheChildByAccountOrThroughTheClassPhone() throws Exception {
        // Every screen in this test runs with parent01 logged in.
        PlatformTestSupport.loginAs("parent01", "Parent123");
        BindChildStep1Activity step1 = Robolectric.buildActivity(BindChildStep1Activity.class).setup().get();
        ((EditText) step1.findViewById(R.id.account)).setText("student02");
        ((EditText) step1.findViewById(R.id.pwd)).setText("Student123");
        step1.findViewById(R.id.next).performClick();
        Intent confirm = PlatformTestSupport.awaitNextStarted(step1);
        assertEquals(ConfirmBindChildActivity.class.getName(), confirm.getComponent().getClassName());
        // The confirm screen receives a serializable HashMap under param, and student02's personid
        // in it is s1002.
        assertEquals("s1002", ((HashMap<?, ?>) confirm.getSerializableExtra("param")).get("personid"));

        // Second route: the head teacher's phone number leads to the class, whose id must appear
        // in the param string handed to the name screen.
        InputMasterNumberActivity master = Robolectric.buildActivity(InputMasterNumberActivity.class).setup().get();
        ((EditText) master.findViewById(R.id.phoneNum)).setText("13800000002");
        master.findViewById(R.id.nextBtn).performClick();
        Intent byName = PlatformTestSupport.awaitNextStarted(master);
        assertEquals(InputChildNameActivity.class.getName(), byName.getComponent().getClassName());
        assertTrue(byName.getStringExtra("param").contains("class-101"));
    }

    @Test
    public void aStudentApprovesAParentsLinkRequest() throws Exception {
        PlatformTestSupport.loginAs("parent01", "Parent123");
        AssociatedPersonActivity ask = Robolectric.buildActivity(AssociatedPersonActivity.class).setup().get();
        ((EditText) ask.findViewById(R.id.account)).setText("student02");
        ((TextView) ask.findViewById(R.id.name)).setText("家人");
        ask.findViewById(R.id.next).performClick();
        // The request counts as sent once an applies record for parent01 exists on the server.
        PlatformTestSupport.await(() -> PlatformServer.find("applies", "account", "parent01") != null);

        // Login switches to the student, so the check screen lists the requests addressed to
        // student02.
        PlatformTestSupport.loginAs("student02", "Student123");
        AssociateCheckActivity check = Robolectric.buildActivity(AssociateCheckActivity.class).setup().get();
        ListView list = (ListView) check.findViewById(R.id.listview);
        // Items load asynchronously. The newest request is expected at the last position, with its
        // text starting with the pending label and the parent's name.
        PlatformTestSupport.await(() -> list.getCount() > 0 && String.valueOf(list.getItemAtPosition(list.getCount() - 1)).startsWith("待审核：张家长"));
        // The list's click listener is called directly with a null view. The dialog it opens is
        // then confirmed with its positive button.
        list.getOnItemClickListener().onItemClick(list, null, list.getCount() - 1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Approval is done when the last item's text turns into the linked label with the parent's
        // name and account.
        PlatformTestSupport.await(() -> "已关联：张家长（parent01）".equals(String.valueOf(list.getItemAtPosition(list.getCount() - 1))));
    }
}
