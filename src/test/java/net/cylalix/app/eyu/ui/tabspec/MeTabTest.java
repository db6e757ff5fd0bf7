package net.cylalix.app.eyu.ui.tabspec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Me tab shows the teacher's posts, rank and level as the platform holds them. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    @Test
    public void showsPostsRankAndLevel() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.launchSelf(from, 4, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        PlatformTestSupport.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserFragmentV7 && f.getView() != null) {
                    java.util.List<String> texts = WorkTabTestSupport.texts(f.getView());
                    return texts.contains("班主任、语文教研组长") && texts.contains("一级教师") && texts.contains("Lv.3");
                }
            }
            return false;
        });
    }
}
