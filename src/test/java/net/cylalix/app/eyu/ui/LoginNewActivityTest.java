/*
 * Robolectric tests for LoginNewActivity against PlatformServer. loginWith fills the account and
 * password fields and clicks the login button. Each test then waits for the activity started next
 * and checks its class, its extras, or the person id saved in EyuPreference. Before logging in,
 * tests add records to PlatformServer stores ("accounts", "tickets", "maintenance") to steer the
 * outcome. The maintenance test removes its record in finally. The Shanghai portal test finds the
 * portal page's WebView with webViewIn and calls its JavaScript bridge by reflection, the way the
 * page would.
 */
package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ContactClass;
import net.cylalix.app.eyu.ui.classinfo.ClassTempPageActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login screen against the platform stand-in: password login (also without a gateway address), a second user's login, purchase check, wrong password, ticket login, Shanghai portal login, maintenance, offline notice. */
@RunWith(RobolectricTestRunner.class)
public class LoginNewActivityTest {

    @Before
    public void setUp() {
        // The platform must be running before any screen is built, because the login screen talks
        // to it as soon as the button is clicked.
        PlatformTestSupport.start();
    }

    /**
     * Returns right after the click without waiting. Callers wait for the next started activity or
     * for a toast themselves.
     */
    private LoginNewActivity loginWith(String account, String password) {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void passwordLoginSavesTheUserAndOpensTheMainScreen() {
        Intent next = PlatformTestSupport.awaitNextStarted(loginWith("teacher01", "Teach123"));
        assertEquals("net.cylalix.app.eyu.ui.MainActivity", next.getComponent().getClassName());
        assertEquals("t1001", EyuPreference.I().getPersonId());
        // The "ifhaslogin" flag is checked together with the person id, so both the saved user and
        // the logged-in marker are confirmed.
        assertTrue(EyuPreference.I().getBoolean("ifhaslogin", false));
    }

    @Test
    public void aSecondUserLoggedInInTheSameProcessKeepsHisClassContactsApartFromTheFirstUsers() {
        // The first login has to finish before parseJson runs, because the contact data is then
        // expected to be saved under the user logged in at that moment.
        PlatformTestSupport.awaitNextStarted(loginWith("teacher01", "Teach123"));
        ContactClass.parseJson("{\"teacher\":[{\"personid\":\"t9001\",\"name\":\"赵老师\"}]}");
        PlatformTestSupport.awaitNextStarted(loginWith("parent01", "Parent123"));
        ContactClass.parseJson("{\"teacher\":[{\"personid\":\"t9002\",\"name\":\"钱老师\"}]}");
        // The key is "eyu.contact.class" followed by the person id. If both parses had been saved
        // under one key, the two reads would return the same teacher list and one of the asserts
        // would fail.
        ContactClass first = EyuApplication.I.readObject("eyu.contact.class" + "t1001");
        ContactClass second = EyuApplication.I.readObject("eyu.contact.class" + "p1001");
        assertEquals("t9001", first.getmTeacherList().get(0).getPersonId());
        assertEquals("t9002", second.getmTeacherList().get(0).getPersonId());
    }

    @Test
    public void anUnpaidShengwaiSchoolIsSentToThePayPage() {
        Intent next = PlatformTestSupport.awaitNextStarted(loginWith("teacher02", "Teach123"));
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        // teacher02's school has not paid, so instead of the main screen the browser opens the pay
        // page with that user's id (t2001) in its URL.
        assertTrue(next.getStringExtra("url").contains("pay.html?userid=t2001"));
    }

    @Test
    public void aWrongPasswordIsShownAndNobodyIsLoggedIn() {
        LoginNewActivity login = loginWith("teacher01", "wrong");
        // The screen reports the error with a toast. The test waits for it before checking that no
        // activity was started.
        PlatformTestSupport.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aTicketFromTheLaunchLinkLogsIn() {
        // Registers a ticket that PlatformServer maps to person p1001. The launch intent below
        // carries the same ticket together with a sysCode.
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticket", "ST-login-test");
        ticket.addProperty("personid", "p1001");
        PlatformServer.add("tickets", ticket);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class)
                .putExtra("ticket", "ST-login-test").putExtra("sysCode", "portal");
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class, intent).setup().get();
        Intent next = PlatformTestSupport.awaitNextStarted(login);
        assertEquals("net.cylalix.app.eyu.ui.MainActivity", next.getComponent().getClassName());
        assertEquals("p1001", EyuPreference.I().getPersonId());
    }

    @Test
    public void theShanghaiPortalsTokenLogsIn() throws Exception {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("ticket", "ST-shanghai-test");
        ticket.addProperty("personid", "p1001");
        PlatformServer.add("tickets", ticket);
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class).setup().get();
        // This button opens ShanghaiLoginActivity instead of logging in directly. The started
        // intent is read at once, with no wait.
        login.findViewById(R.id.layout_login_sh).performClick();
        Intent toPortal = shadowOf(login).getNextStartedActivity();
        assertEquals(ShanghaiLoginActivity.class.getName(), toPortal.getComponent().getClassName());
        ShanghaiLoginActivity portal = Robolectric.buildActivity(ShanghaiLoginActivity.class, toPortal).setup().get();
        // the portal page calls the bridge the screen gave it once the user has signed in there
        Object bridge = shadowOf(webViewIn(portal.getWindow().getDecorView())).getJavascriptInterface("jslistener");
        // The bridge object is looked up at run time, so its thirdLoginSuccess(String) method is
        // found by name. setAccessible lets the call go through even if the bridge class is not
        // public.
        java.lang.reflect.Method success = bridge.getClass().getMethod("thirdLoginSuccess", String.class);
        success.setAccessible(true);
        success.invoke(bridge, "ST-shanghai-test");
        Intent next = PlatformTestSupport.awaitNextStarted(portal);
        assertEquals("net.cylalix.app.eyu.ui.MainActivity", next.getComponent().getClassName());
        assertEquals("p1001", EyuPreference.I().getPersonId());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when there is
     * none.
     */
    private static android.webkit.WebView webViewIn(android.view.View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = webViewIn(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aMaintenanceNoticeIsShownInsteadOfLoggingIn() {
        // A maintenance record with a description makes login open the upgrade page in the browser
        // instead of the main screen.
        JsonObject notice = new JsonObject();
        notice.addProperty("desc", "系统升级中");
        PlatformServer.add("maintenance", notice);
        try {
            Intent next = PlatformTestSupport.awaitNextStarted(loginWith("teacher01", "Teach123"));
            assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getStringExtra("url").contains("upgrade.html"));
        } finally {
            // Clearing the store in finally keeps the maintenance notice from reaching later
            // tests, even when an assertion above fails.
            PlatformServer.store("maintenance").clear();
        }
    }

    @Test
    public void aUserWithoutAClassGetsTheNoClassHome() {
        // A temporary account that has no class. Login sends it to ClassTempPageActivity with the
        // account number as the "number" extra.
        JsonObject acc = new JsonObject();
        acc.addProperty("personid", "v3001");
        acc.addProperty("account", "visitor01");
        acc.addProperty("password", "Visit123");
        acc.addProperty("name", "孙老师");
        acc.addProperty("usertype", "1");
        acc.addProperty("orgid", "org-1001");
        acc.addProperty("temporary", true);
        PlatformServer.add("accounts", acc);
        Intent next = PlatformTestSupport.awaitNextStarted(loginWith("visitor01", "Visit123"));
        assertEquals(ClassTempPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("visitor01", next.getStringExtra("number"));
    }

    @Test
    public void aUserWhoseSchoolHasNoGatewayAddressIsLoggedInAllTheSame() {
        JsonObject acc = new JsonObject();
        acc.addProperty("personid", "t3002");
        acc.addProperty("account", "teacher03");
        acc.addProperty("password", "Teach123");
        acc.addProperty("name", "周老师");
        acc.addProperty("usertype", "1");
        acc.addProperty("orgid", "org-1001");
        // An empty gateway address must not stop the login, and the user still reaches the main
        // screen with person id t3002 saved.
        acc.addProperty("cmsGatewayUrl", "");
        PlatformServer.add("accounts", acc);
        Intent next = PlatformTestSupport.awaitNextStarted(loginWith("teacher03", "Teach123"));
        assertEquals("net.cylalix.app.eyu.ui.MainActivity", next.getComponent().getClassName());
        assertEquals("t3002", EyuPreference.I().getPersonId());
    }

    @Test
    public void theOfflineNoticeTellsTheUserTheAccountIsInUseElsewhere() {
        // Both alert preferences are turned off before the notice is posted, so this test covers
        // the notification built without sound or vibration.
        EyuPreference.I().putBoolean("isNotifySoundAllow", false);
        EyuPreference.I().putBoolean("isNotifyShakeAllow", false);
        Context app = RuntimeEnvironment.getApplication();
        LoginNewActivity.showOfflineNotify(app);
        // 9999 is the notification id the test expects showOfflineNotify to post under.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9999);
        assertNotNull(n);
        assertEquals("您的帐号已在其他设备登录，当前设备离线", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
