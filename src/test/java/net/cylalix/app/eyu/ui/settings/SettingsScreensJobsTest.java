/*
 * Drives the settings screen through two flows. In the first, confirming the clear-cache dialog
 * deletes a file planted under the app's base path. In the second, the account-security path walks
 * from settings to account safety, bind phone and the SMS-code screen, then checks that both the
 * stub platform server and the app's stored user hold the new number. Screens reached through a
 * started intent are built by open, which checks the target class and records the controller for
 * closeScreens to tear down. clickText taps a shown TextView by its exact text anywhere in a view
 * tree.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.reset.SecurityCodeActivity;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Settings reached from the settings screen: clearing the cache, binding a phone through account security. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensJobsTest {
    /**
     * Controllers of the screens built through open, in the order they were opened; the
     * SettingsActivity instances built directly in the tests are never added here, so closeScreens
     * does not tear them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // The SMS-code screen's resend countdown ticks onto the main looper until the screen is destroyed: a tick landing
        // in the next test's set-up, before Robolectric has its ActivityThread, lays the screen out and throws.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /**
     * Walks the tree depth first and clicks the first shown TextView whose whole text equals the
     * given one, returning what performClick returns; a view that is not a ViewGroup skips the
     * loop, so the result is false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the started screen through the full setup lifecycle and records its controller; the
     * assertion fails the test at once when the intent targets some other class than the expected
     * screen.
     */
    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    @Test
    public void theCacheIsClearedAfterConfirming() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        // A 128-byte file in the workGuidance folder under FileUtil.BASEPATH; mkdirs creates the
        // folder when the run starts without it, so the clear has real content to delete.
        File kept = new File(FileUtil.BASEPATH + File.separator + "workGuidance", "导学.pdf");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[128]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_clearcache).performClick();
        // The clear-cache tap only opens a confirmation dialog; nothing is deleted until its "清除"
        // button is clicked.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "清除"));
        assertEquals("缓存已成功清除", ShadowToast.getTextOfLatestToast());
        assertFalse(kept.exists());
    }

    @Test
    public void aPhoneIsBoundThroughAccountSecurityWithAnSmsCode() throws Exception {
        ContactTestSupport.start("student01", "Student123");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.account_and_safety).performClick();
        // Each hop waits for the previous screen to start the next one and builds the new screen
        // from that intent, so the chain settings → account safety → bind phone → SMS code follows
        // the app's own links.
        AccountSafetyActivity safety = open(awaitNextStarted(settings), AccountSafetyActivity.class);
        safety.findViewById(R.id.settings_phone).performClick();
        BindPhoneActivity bind = open(awaitNextStarted(safety), BindPhoneActivity.class);
        bind.findViewById(R.id.btn_send).performClick();
        SecurityCodeActivity code = open(awaitNextStarted(bind), SecurityCodeActivity.class);

        ((EditText) code.findViewById(R.id.et_phone)).setText("13800000077");
        code.findViewById(R.id.get_code).performClick();
        // The code is issued through the stub server, so the test polls until one is recorded for
        // the number and then types that same code.
        await(() -> PlatformTestSupport.lastSmsCode("13800000077") != null);
        ((EditText) code.findViewById(R.id.et_code)).setText(PlatformTestSupport.lastSmsCode("13800000077"));
        code.findViewById(R.id.nextBtn).performClick();
        Intent bound = awaitNextStarted(code);
        assertEquals(BindedPhoneActivity.class.getName(), bound.getComponent().getClassName());
        // The number must reach both the server's accounts record for s1001 and the user object
        // the app keeps under "eyu.user".
        assertEquals("13800000077", PlatformServer.find("accounts", "personid", "s1001").get("mobnum").getAsString());
        assertEquals("13800000077", ((JyUser) EyuApplication.I.readObject("eyu.user")).getMobnum());
    }
}
