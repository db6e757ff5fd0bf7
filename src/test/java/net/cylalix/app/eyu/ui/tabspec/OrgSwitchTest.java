/*
 * Signs in a teacher who belongs to two schools, opens MainActivity on tab index 2 and waits for
 * the work fragment MainNewFragmentV7 to show the first school. The test then opens the school
 * list from the title, picks the other school, and checks the refreshed apps, the user's last top
 * organisation and the stub's wb_top_orgs table.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A teacher of two schools switches the work tab from one to the other through the title's list. */
@RunWith(RobolectricTestRunner.class)
public class OrgSwitchTest {

    @Test
    public void switchingTheOrganisationShowsTheOtherSchoolsApps() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.launchSelf(from, 2, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        MainNewFragmentV7[] work = new MainNewFragmentV7[1];
        // Waits for the fragment, its view, its popupWindow and the first school's app "校园新闻". The
        // popup must exist before the title is clicked, because it is read right after.
        await(() -> (work[0] = workTab(main)) != null && work[0].getView() != null && work[0].popupWindow != null
                && WorkTabTestSupport.texts(work[0].getView()).contains("校园新闻"));
        View home = work[0].getView();
        assertTrue(WorkTabTestSupport.texts(home).contains("本地实验学校"));

        WorkTabTestSupport.click(home.findViewById(R.id.title_ll));
        assertTrue(work[0].popupWindow.isShowing());
        View list = work[0].popupWindow.getContentView();
        await(() -> WorkTabTestSupport.withText(list, "城东实验小学") != null);
        View row = WorkTabTestSupport.withText(list, "城东实验小学");
        // Climbs from the school's label to the item view that the list's RecyclerView holds,
        // which is what gets clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        WorkTabTestSupport.click(row);

        // The switch is done once the other school's app "课程表" shows. Only then are the title and
        // the missing old app checked.
        await(() -> WorkTabTestSupport.texts(home).contains("课程表"));
        assertTrue(WorkTabTestSupport.texts(home).contains("城东实验小学"));
        assertFalse(WorkTabTestSupport.texts(home).contains("校园新闻"));
        // The signed-in user's last top org id must now be org-1002. The stub's record of it is
        // awaited, since it may land after the screen has refreshed.
        assertEquals("org-1002", EyuApplication.I.getJyUser().getUserInfo().getLast_top_org_id());
        await(() -> PlatformServer.find("wb_top_orgs", "top_org_id", "org-1002") != null);
    }

    /**
     * Returns the first MainNewFragmentV7 the activity holds, or null before one is attached,
     * which keeps the caller's await polling.
     */
    private static MainNewFragmentV7 workTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainNewFragmentV7) {
                return (MainNewFragmentV7) f;
            }
        }
        return null;
    }
}
