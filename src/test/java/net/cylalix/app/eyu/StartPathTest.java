package net.cylalix.app.eyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;

import net.cylalix.app.eyu.commonapi.CommonApi;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start path on the platform stand-in: the setting points every host at it; password login gives the seeded user. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private static String base;

    /** The setting is given before the app starts, so its own launch task (InitEnvTask) applies it too. */
    @BeforeClass
    public static void startTheStandIn() {
        base = PlatformServer.start();
        System.setProperty("eyu.server", base);
    }

    /** Also on this thread, so no field is read while the launch task may still be writing. */
    @Before
    public void setUp() throws Exception {
        PlatformServer.reset();
        HttpActions.initEnvironment();
    }

    @Test
    public void noHostOfTheAppIsLeftOutsideTheStandIn() throws Exception {
        for (Field f : HttpActions.class.getFields()) {
            Object value = f.get(null);
            if (value instanceof String && ((String) value).matches("(?i)https?://.*")) {
                assertTrue(f.getName() + " = " + value, value.equals(base) || ((String) value).startsWith(base + "/"));
            }
        }
    }

    @Test
    public void aWrongPasswordIsRefusedThenTheRightOneGivesTheSeededUser() {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        EditText password = login.findViewById(R.id.password);
        ((EditText) login.findViewById(R.id.account)).setText("teacher01");
        password.setText("Teach124");
        login.findViewById(R.id.loginBtn).performClick();
        PlatformTestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A further 400 ms of looper time, so the screen's reaction to the refusal has run before
        // the password field is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // After the refusal the password field is expected to be empty and no screen to have been
        // opened.
        assertEquals("", password.getText().toString());
        assertEquals(null, shadowOf(login).getNextStartedActivity());

        password.setText("Teach123");
        login.findViewById(R.id.loginBtn).performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(login);
        assertEquals("net.cylalix.app.eyu.ui.MainActivity", next.getComponent().getClassName());
        JyUser user = EyuApplication.I.getJyUser();
        assertEquals("王老师", user.getName());
        assertEquals("org-1001", user.getOrgid());
        assertEquals("class-101", user.getClassid());
        assertEquals(base, user.getAamifUrl());

        // A one-element array carries the callback's value out; onFail leaves it null, so the wait
        // below times out.
        Boolean[] expired = new Boolean[1];
        CommonApi.getInstance().verifySessionAvailable(login, null, new CommonApi.CallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean b) {
                expired[0] = b;
            }

            @Override
            public void onFail(String error) {
            }
        });
        PlatformTestSupport.await(() -> expired[0] != null);
        // FALSE is the expected answer for the session the login just created.
        assertEquals(Boolean.FALSE, expired[0]);
    }
}
