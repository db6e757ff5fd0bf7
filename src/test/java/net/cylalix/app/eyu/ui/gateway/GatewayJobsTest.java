package net.cylalix.app.eyu.ui.gateway;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallalix.zbar.scanqr.CaptureZbarActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.article.HarvestActivity;
import net.cylalix.app.eyu.ui.article.ImagesSelectorActivity;
import net.cylalix.app.eyu.ui.article.UploadAudioFrequencyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * JOBS.md "Web gateway": an H5 app opens with the user's SSO session, and each group of its JS
 * bridge calls (as the page makes them on "jslistener") reaches its native screen or answer.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayJobsTest {
    private JyUser user;
    private X5BrowserActivity browser;

    @Before
    public void setUp() throws Exception {
        PlatformTestSupport.start();
        user = PlatformTestSupport.loginAs("teacher01", "Teach123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), X5BrowserActivity.class)
                .putExtra("url", user.getH5AppUrl() + "/app/index.html").putExtra("isVerifySession", true);
        browser = Robolectric.buildActivity(X5BrowserActivity.class, open).setup().get();
    }

    private X5WebView webView() {
        return browser.findViewById(R.id.webView);
    }

    /** Calls the bridge method as the page does. */
    private Object js(String name, Object... args) throws Exception {
        Field f = X5BrowserActivity.class.getDeclaredField("jslistener");
        f.setAccessible(true);
        Object bridge = f.get(browser);
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theAppOpensWithTheUsersSession() {
        String session = EyuPreference.I().getString("usessionid", "");
        await(() -> webView().getUrl() != null && webView().getUrl().contains("u=" + session));
        assertTrue(webView().getUrl().contains("userId=" + user.getPersonid()));
    }

    @Test
    public void userInfoAndSessionAreAnswered() throws Exception {
        assertTrue(((String) js("getUserInfo")).contains(user.getPersonid()));
        assertEquals(EyuPreference.I().getString("usessionid", ""), js("getUsessionid"));
    }

    @Test
    public void aTicketIsHandedToThePage() throws Exception {
        js("getTicket");
        await(() -> webView().getUrl() != null && webView().getUrl().startsWith("javascript:mothed.setTicket("));
        assertTrue(!webView().getUrl().contains("'error'"));
    }

    @Test
    public void picturesAudioAndScanOpenTheirScreens() throws Exception {
        js("gainPicture", "f1", "3");
        Intent pick = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra("max_count", 0));

        js("uploadLocalVoice");
        assertEquals(UploadAudioFrequencyActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        js("startPageScanning");
        assertEquals(CaptureZbarActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNativeScreenOpensByItsClassName() throws Exception {
        js("startPageByClassName", HarvestActivity.class.getName());
        assertEquals(HarvestActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownScreenIsReported() throws Exception {
        // As on a device, starting a screen the app doesn't have throws.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        js("startPageByClassName", "net.cylalix.app.eyu.NoSuchActivity");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("找不到页面：net.cylalix.app.eyu.NoSuchActivity"));
    }

    @Test
    public void sharingOffersTheShareMenu() throws Exception {
        js("shareToApp", 0, "通知", "明天开会", "http://127.0.0.1/a.html", "");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu != null && menu.isShowing());
        assertTrue(texts(menu.getWindow().getDecorView()).contains(browser.getString(R.string.copy_link)));
    }
}
