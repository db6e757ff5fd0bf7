/*
 * Tests the phone-check, SMS-code and new-password screens against PlatformServer. Every activity
 * is built through open, which records its controller so that closeScreens can destroy it after
 * the test. enterPhone fills in and submits the phone screen; a test then waits for either the
 * next started Intent or the refusal toast. The password test adds its own account record and
 * later reads that same JsonObject back to see that the server changed it.
 */
package net.cylalix.app.eyu.ui.reset;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** SMS-code login and forgotten password: phone check, code from the stand-in's SMS, new password kept on the server. */
@RunWith(RobolectricTestRunner.class)
public class SmsCodeAndPasswordResetTest {
    /**
     * Controllers of every screen opened in the current test, in opening order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        PlatformTestSupport.start();
    }

    @After
    public void closeScreens() {
        // The SMS-code screen's 90-second resend countdown ticks onto the main looper until the screen is destroyed: a
        // tick landing in the next test's set-up, before Robolectric has its ActivityThread, laid the screen out and threw.
        for (ActivityController<?> c : opened) {
            // pause, stop and destroy walk back from the resumed state that setup reached.
            c.pause().stop().destroy();
        }
    }

    /**
     * Screens have to be opened through here rather than through Robolectric directly, or they
     * escape the teardown.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    private PhoneInputActivity enterPhone(String phone) {
        PhoneInputActivity screen = open(PhoneInputActivity.class, null);
        ((EditText) screen.findViewById(R.id.phoneNum)).setText(phone);
        screen.findViewById(R.id.nextBtn).performClick();
        return screen;
    }

    @Test
    public void aKnownNumberGoesOnToTheSmsCodeScreen() {
        // 13800000001 has an account, so the flow moves on to SecurityCodeActivity with the number
        // as the phone extra.
        Intent next = PlatformTestSupport.awaitNextStarted(enterPhone("13800000001"));
        assertEquals(SecurityCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("phone"));
    }

    @Test
    public void anUnknownNumberIsRefused() {
        // This number has no account, and the refusal shows only as a toast.
        enterPhone("13912345678");
        PlatformTestSupport.await(() -> "手机账号不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theSmsCodeLetsTheUserSetANewPasswordAndLogIn() {
        // A fresh account is added just for this test. The reference acc is kept so its password
        // can be checked at the end.
        JsonObject acc = new JsonObject();
        acc.addProperty("personid", "t9001");
        acc.addProperty("account", "teacher09");
        acc.addProperty("password", "Old12345");
        acc.addProperty("name", "赵老师");
        acc.addProperty("usertype", "1");
        acc.addProperty("mobnum", "13800000099");
        acc.addProperty("orgid", "org-1001");
        PlatformServer.add("accounts", acc);

        // Opened with no extras: the phone number is typed on this screen rather than passed in.
        SecurityCodeActivity code = open(SecurityCodeActivity.class, null);
        ((EditText) code.findViewById(R.id.et_phone)).setText("13800000099");
        code.findViewById(R.id.get_code).performClick();
        PlatformTestSupport.await(() -> PlatformTestSupport.lastSmsCode("13800000099") != null);
        ((EditText) code.findViewById(R.id.et_code)).setText(PlatformTestSupport.lastSmsCode("13800000099"));
        code.findViewById(R.id.nextBtn).performClick();
        Intent reset = PlatformTestSupport.awaitNextStarted(code);
        assertEquals(PasswordResetActivity.class.getName(), reset.getComponent().getClassName());

        // Built from the Intent that SecurityCodeActivity started, so whatever it passed on
        // reaches the reset screen.
        PasswordResetActivity screen = open(PasswordResetActivity.class, reset);
        ((EditText) screen.findViewById(R.id.password1)).setText("New12345");
        ((EditText) screen.findViewById(R.id.password2)).setText("New12345");
        screen.findViewById(R.id.nextBtn).performClick();
        Intent main = PlatformTestSupport.awaitNextStarted(screen);
        assertEquals("net.cylalix.app.eyu.ui.MainActivity", main.getComponent().getClassName());
        // Reads the very JsonObject that was added, so this passes only if the server updates the
        // stored record in place.
        assertEquals("New12345", acc.get("password").getAsString());
    }
}
