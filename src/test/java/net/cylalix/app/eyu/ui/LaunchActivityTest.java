/*
 * Tests the launch screen with consent already stored and permissions granted: it goes on to
 * LoginNewActivity and finishes itself, passes deep-link query values through as extras, and keeps
 * a shared link in preferences. Other tests cover the consent dialog with the stored consent
 * switched off, and a splash image stored under splash_img_url that holds back the login screen
 * until simulated time passes.
 */
package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.SPUtils;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Launch screen: consent (declining exits), then login after an optional splash ad; deep links and shared links are carried along. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void consentGiven() {
        // Stored consent makes the screen skip the policy dialog, and the granted permissions stop
        // a permission request from blocking the start of the next screen.
        EyuPreference.I().putBoolean("PrivacyPolicy661", true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aUserWhoIsNotLoggedInIsSentToLogin() {
        // setup() runs create, start and resume, so the launch flow has already begun when get()
        // returns.
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = PlatformTestSupport.awaitNextStarted(launch);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aDeepLinkTicketIsHandedToLogin() {
        // Only the query parameters ticket and sysCode are checked; the test expects the launch
        // screen to copy them into extras of the same name on the login intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("jxb://open?ticket=ST-42&sysCode=portal"));
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        Intent next = PlatformTestSupport.awaitNextStarted(launch);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ST-42", next.getStringExtra("ticket"));
        assertEquals("portal", next.getStringExtra("sysCode"));
    }

    @Test
    public void aSharedLinkIsKeptForAfterLogin() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra("url", "https://example.org/lesson");
        share.putExtra("title", "课件");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, share).setup().get();
        // The started intent is not checked; waiting for it only shows that the launch flow ran
        // far enough to save the shared link.
        PlatformTestSupport.awaitNextStarted(launch);
        // The shared extras are expected to be stored as text under shared_link_obj, so the test
        // only checks that the url appears in it.
        assertTrue(EyuPreference.I().getString("shared_link_obj", "").contains("https://example.org/lesson"));
    }

    @Test
    public void decliningThePrivacyPolicyExitsWithoutGoingOn() {
        // Switching consent off here overrides the @Before value, so the policy dialog appears.
        EyuPreference.I().putBoolean("PrivacyPolicy661", false);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The dialog content is a single column whose last child is the button that moves to the
        // next step.
        android.view.ViewGroup steps = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        android.view.ViewGroup column = (android.view.ViewGroup) steps.getChildAt(0);
        column.getChildAt(column.getChildCount() - 1).performClick(); // 下一步
        // The second dialog shown after that step has the cancel button, which is the decline
        // path.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertTrue(launch.isFinishing());
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
        // Declining must not record consent, so the next launch asks again.
        assertEquals(false, EyuPreference.I().getBoolean("PrivacyPolicy661", false));
    }

    @Test
    public void aStoredSplashAdIsShownForItsSecondsThenLoginOpens() {
        SPUtils.getInstance().put("splash_img_url", "file:///android_asset/splash.png");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // While the splash image is shown, nothing has started yet.
        assertEquals(null, shadowOf(launch).getNextStartedActivity());
        // Advancing the main looper by four simulated seconds lets the ad countdown finish; the
        // test relies on that delay being four seconds or less.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
    }
}
