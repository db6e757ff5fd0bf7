/*
 * Opens MainActivity on tab index 4 through launchSelf and looks for the UserFragmentV7 among its
 * fragments. One test follows the settings row to SettingsActivity; the other waits until the
 * posts, rank and level texts held by the platform appear on the tab.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.ui.MainActivity;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.settings.SettingsActivity;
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

    /**
     * launchSelf starts an intent from a plain activity. That intent is taken from the activity's
     * shadow and used to build MainActivity, so the tab index and flag arrive as they would on a
     * real launch.
     */
    private static MainActivity meTab() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.launchSelf(from, 4, true);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theSettingsRowOpensTheSettings() {
        MainActivity main = meTab();
        View[] row = new View[1];
        // The fragment's view and list fill in over time, so the search runs again inside await
        // until the settings row is found and shown.
        PlatformTestSupport.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserFragmentV7 && f.getView() != null) {
                    RecyclerView modules = f.getView().findViewById(R.id.recycler_view);
                    // Scrolls to the last item first, because a RecyclerView lays out only items
                    // near the visible range, and the row may sit far down the list.
                    modules.scrollToPosition(modules.getAdapter().getItemCount() - 1);
                    row[0] = WorkTabTestSupport.withText(modules, "设置");
                }
            }
            return row[0] != null && row[0].isShown();
        });
        // Climbs to the item view the RecyclerView holds, so the click lands on the row rather
        // than on its text.
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        WorkTabTestSupport.click(row[0]);
        org.junit.Assert.assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsPostsRankAndLevel() {
        MainActivity main = meTab();
        PlatformTestSupport.await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserFragmentV7 && f.getView() != null) {
                    java.util.List<String> texts = WorkTabTestSupport.texts(f.getView());
                    // Decides on the first UserFragmentV7 with a view. All three texts must be
                    // present at the same time.
                    return texts.contains("班主任、语文教研组长") && texts.contains("一级教师") && texts.contains("Lv.3");
                }
            }
            return false;
        });
    }
}
