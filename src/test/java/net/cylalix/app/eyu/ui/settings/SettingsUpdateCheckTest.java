/*
 * Starts a teacher session and taps the update row of the settings screen, then polls the latest
 * toast until it reads "已是最新版本", because the result of the check shows up only after the tap
 * returns.
 */
package net.cylalix.app.eyu.ui.settings;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check of the settings screen; it reads the HeadCode meta-data of the manifest's application. */
@RunWith(RobolectricTestRunner.class)
public class SettingsUpdateCheckTest {

    @Test
    public void theUpdateCheckFindsTheNewestVersionInstalled() throws Exception {
        ContactTestSupport.start("teacher01", "Teach123");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.settings_update).performClick();
        // await keeps re-reading the latest toast; an earlier toast or none at all just means the
        // check has not finished yet.
        PlatformTestSupport.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
