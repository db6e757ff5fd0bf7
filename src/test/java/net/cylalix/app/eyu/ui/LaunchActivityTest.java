package net.cylalix.app.eyu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.PlatformTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch screen: after consent and permissions it opens login; deep links and shared links are carried along. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Before
    public void consentGiven() {
        EyuPreference.I().putBoolean("PrivacyPolicy661", true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void aUserWhoIsNotLoggedInIsSentToLogin() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = PlatformTestSupport.awaitNextStarted(launch);
        assertEquals(LoginNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aDeepLinkTicketIsHandedToLogin() {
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
        PlatformTestSupport.awaitNextStarted(launch);
        assertTrue(EyuPreference.I().getString("shared_link_obj", "").contains("https://example.org/lesson"));
    }
}
