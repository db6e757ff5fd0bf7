/*
 * Exercises the settings, account-security and profile screens for teacher01, who is logged in
 * before each test by ContactTestSupport.start. Each test builds one screen, types into its fields
 * and clicks, then checks the started Intent, the toast, local state or the account record on
 * PlatformServer. Saved user data is checked in two places: the server record for personid t1001
 * and the JyUser that EyuApplication reads back under eyu.user.
 */
package net.cylalix.app.eyu.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cylalix.apigateway.security.login.MD5Util;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.AccountHistory;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Settings (log out, password change, notification preferences, about), account security (ID number) and profile (name). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * An 18-character ID number that CertNoUtil.vId accepts; idNumberRule tests it next to
     * variants that must fail.
     */
    private static final String VALID_ID = "11010519491231002X";

    @Before
    public void setUp() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
    }

    /**
     * Types the number and submits without waiting. The refusal test can then read the toast at
     * once, and the success test waits for the next screen itself.
     */
    private static BindIdActivity bindId(String number) {
        BindIdActivity screen = Robolectric.buildActivity(BindIdActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_id)).setText(number);
        screen.findViewById(R.id.save).performClick();
        return screen;
    }

    @Test
    public void anIdNumberIsBoundToTheAccount() {
        BindIdActivity screen = bindId(VALID_ID);
        Intent next = PlatformTestSupport.awaitNextStarted(screen);
        assertEquals(BindedIdActivity.class.getName(), next.getComponent().getClassName());
        // A valid number is stored both on the server record and in the cached user.
        assertEquals(VALID_ID, PlatformServer.find("accounts", "personid", "t1001").get("idcardno").getAsString());
        assertEquals(VALID_ID, ((JyUser) EyuApplication.I.readObject("eyu.user")).getIdcardno());
    }

    @Test
    public void anIdNumberWithAWrongCheckCharacterIsRefused() {
        // Same characters as VALID_ID except the last one. The toast is there straight after the
        // click with no wait, and the record never gains idcardno.
        BindIdActivity screen = bindId("110105194912310021");
        assertEquals(screen.getString(R.string.settings_cert_validate), ShadowToast.getTextOfLatestToast());
        assertFalse(PlatformServer.find("accounts", "personid", "t1001").has("idcardno"));
    }

    @Test
    public void idNumberRule() {
        assertTrue(CertNoUtil.vId(VALID_ID));
        // The check character is accepted in lower case too.
        assertTrue(CertNoUtil.vId("11010519491231002x"));
        assertFalse(CertNoUtil.vId("110105194912310021"));
        // Another 18-character number that the rule refuses.
        assertFalse(CertNoUtil.vId("110105194902300020"));
        // One character short of 18.
        assertFalse(CertNoUtil.vId("11010519491231002"));
        // null gives false rather than throwing.
        assertFalse(CertNoUtil.vId(null));
    }

    @Test
    public void theNameIsChangedOnce() {
        // Opened without extras, straight onto the rename screen.
        ChangeUserNameActivity screen = Robolectric.buildActivity(ChangeUserNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("王明");
        screen.findViewById(R.id.save).performClick();
        // The screen finishing marks the save as done.
        PlatformTestSupport.await(screen::isFinishing);
        assertEquals("王明", PlatformServer.find("accounts", "personid", "t1001").get("name").getAsString());
        assertEquals("王明", ((JyUser) EyuApplication.I.readObject("eyu.user")).getName());
    }

    @Test
    public void loggingOutLeadsBackToTheLogin() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.logout).performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(screen);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void thePasswordIsChanged() {
        // An account history entry with the current password is written before the screen opens.
        new AccountHistory().save("teacher01", "Teach123", EyuApplication.I.getJyUser());
        // pwd carries the current password, the same extra AccountSafetyActivity passes on in
        // ProfileJobsTest.
        Intent intent = new Intent(EyuApplication.I, ChangePasswordActivity.class).putExtra("pwd", "Teach123");
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("Teach456");
        ((EditText) screen.findViewById(R.id.et_pwd1)).setText("Teach456");
        // The submit view is taken as the last child of the layout's root view inside
        // android.R.id.content.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
        PlatformTestSupport.await(screen::isFinishing);
        // The account service keeps only the MD5 of the new password.
        assertTrue(MD5Util.getMD5("Teach456").equalsIgnoreCase(PlatformServer.find("accounts", "personid", "t1001").get("passwordMd5").getAsString()));
    }

    @Test
    public void notificationsSwitchedOffStayOffAndHideTheirSoundAndVibration() {
        // Notifications start switched on, and finally puts the flag back to true whatever the
        // outcome.
        EyuPreference.I().putBoolean("PushSetUp", true);
        try {
            CommonSettingActivity screen = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
            // Switching off hides the sound and vibration rows at once.
            screen.findViewById(R.id.receive_agree).performClick();
            assertEquals(View.GONE, screen.findViewById(R.id.voice_tip_agree).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.shake_tip_agree).getVisibility());
            // A fresh screen reads the stored preference, so the switch stays off.
            CommonSettingActivity again = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
            assertFalse(((CheckBox) again.findViewById(R.id.receive_agree)).isChecked());
        } finally {
            EyuPreference.I().putBoolean("PushSetUp", true);
        }
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本：6.6.1", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());
        screen.findViewById(R.id.yszc).performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(screen);
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("隐私政策", next.getStringExtra("title"));
        // Only the path of the URL is checked, not the whole address.
        assertTrue(next.getStringExtra("url").contains("/introductionTxt/privacy.html"));
    }

    @Test
    public void feedbackIsRefusedEmptyAndKeptWhenWritten() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // An empty submit is refused at once with a toast, without any wait.
        feedback.findViewById(R.id.commit).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feed_edit)).setText("作业图片上传太慢");
        feedback.findViewById(R.id.commit).performClick();
        PlatformTestSupport.await(feedback::isFinishing);
        // Written feedback is kept as a csMessages record whose question is the text.
        assertTrue(PlatformServer.find("csMessages", "question", "作业图片上传太慢") != null);
    }
}
