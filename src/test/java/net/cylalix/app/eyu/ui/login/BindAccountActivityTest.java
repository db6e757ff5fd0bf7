/*
 * Checks the account-binding screen reached after a third-party login. A correct account and
 * password bind the QQ open id to that account on the server and send the user back to the login
 * screen with the account filled in, while a wrong password binds nothing. The last test checks
 * that the QQ login listener only passes on a reply that carries content.
 */
package net.cylalix.app.eyu.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.LoginNewActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QQ/WeChat login of an unbound account: binding it to an existing account, then logging in with that account. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountActivityTest {

    @Before
    public void setUp() {
        PlatformTestSupport.start();
    }

    /**
     * Opens the screen with LoginType 3, the given open id as ThirdUid and an empty WXToken, fills
     * in account and password and taps next. The reply comes later, so callers must wait for its
     * effect.
     */
    private BindAccountActivity bind(String qqOpenId, String account, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindAccountActivity.class)
                .putExtra("LoginType", "3").putExtra("ThirdUid", qqOpenId).putExtra("WXToken", "");
        BindAccountActivity screen = Robolectric.buildActivity(BindAccountActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.account)).setText(account);
        ((EditText) screen.findViewById(R.id.pwd)).setText(password);
        screen.findViewById(R.id.next).performClick();
        return screen;
    }

    @Test
    public void bindingAQQAccountKeepsItOnTheServerAndReturnsToLoginWithTheAccount() {
        // The next screen is started only after the server replies, so it is awaited.
        Intent next = PlatformTestSupport.awaitNextStarted(bind("qq-openid-bind-test", "student02", "Student123"));
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("h5_login", false));
        assertEquals("student02", next.getStringExtra("account"));
        // The server's qq record for this open id now carries s1002 as its personid, the id the
        // test expects for student02.
        assertEquals("s1002", PlatformServer.find("accounts", "qq", "qq-openid-bind-test").get("personid").getAsString());
    }

    @Test
    public void aWrongPasswordDoesNotBind() {
        BindAccountActivity screen = bind("qq-openid-refused", "student02", "nope");
        // The refusal also arrives asynchronously, so the test waits for its toast.
        PlatformTestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal no screen is started and the server holds no record for the open id.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(PlatformServer.find("accounts", "qq", "qq-openid-refused"));
    }

    @Test
    public void anEmptyQQReplyIsNotTakenAsALogin() throws Exception {
        // An array so the anonymous listener can set the flag.
        boolean[] handed = {false};
        QQBaseUIListener listener = new QQBaseUIListener() {
            @Override
            protected void doComplete(JSONObject jsonObject) {
                handed[0] = true;
            }
        };
        // An empty JSON reply must not reach doComplete; one with an openid must.
        listener.onComplete(new JSONObject());
        assertFalse(handed[0]);
        listener.onComplete(new JSONObject().put("openid", "x"));
        assertTrue(handed[0]);
    }
}
