/*
 * Robolectric tests of the work tab in MainActivity. setUp logs in, starts MainActivity from the
 * intent built by its own launchSelf, and waits until the MainNewFragmentV7 fragment has a view
 * that shows the "校园新闻" app. The tests then tap an app tile, the "更多" tile and a banner, and check
 * which activity each tap starts and with what URL. The fragment found in setUp is kept in work
 * and shared by every test. All data comes from PlatformServer, which is reset in setUp.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.netdisk.NetdiskMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The work tab of the main screen: the school's apps from the portal, an H5 app opened with an SSO ticket. */
@RunWith(RobolectricTestRunner.class)
public class WorkHomeTest {
    private MainActivity main;
    private MainNewFragmentV7 work;

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
        // A bare Activity only serves as the context launchSelf starts from. Its next started
        // intent is the one MainActivity is built with, so the extras launchSelf sets from 2 and
        // true reach the screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MainActivity.launchSelf(from, 2, true);
        Intent intent = shadowOf(from).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The assignment inside the condition is retried by await until the fragment is added, its
        // view exists and the portal's apps have been drawn.
        PlatformTestSupport.await(() -> (work = workTab()) != null && work.getView() != null
                && WorkTabTestSupport.texts(work.getView()).contains("校园新闻"));
    }

    /**
     * Returns the first MainNewFragmentV7 among the support fragments, or null while it has not
     * been added yet.
     */
    private MainNewFragmentV7 workTab() {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainNewFragmentV7) {
                return (MainNewFragmentV7) f;
            }
        }
        return null;
    }

    @Test
    public void showsTheSchoolsAppsAndOpensAnH5AppWithATicket() {
        assertTrue(WorkTabTestSupport.texts(work.getView()).contains("本地实验学校"));
        assertTrue(WorkTabTestSupport.texts(work.getView()).contains("练习"));
        View news = WorkTabTestSupport.withText(work.getView(), "校园新闻");
        assertNotNull(news);
        // the grid item's click target is its root view, beside the name
        ((View) news.getParent()).findViewById(R.id.root).performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(main);
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        // The URL must point at the H5 news page and carry an "ST-" part.
        assertTrue(next.getStringExtra("url").contains("h5/news/index.html"));
        assertTrue(next.getStringExtra("url").contains("ST-"));
    }

    @Test
    public void moreListsTheOtherAppsAndANativeAppOpensItsScreen() {
        // appItem matches on the tile's root, so the tap reaches the view with the click listener
        // and not just the label.
        appItem(work.getView(), "更多").performClick();
        Intent all = PlatformTestSupport.awaitNextStarted(main);
        assertEquals(AllAppActivity.class.getName(), all.getComponent().getClassName());
        AllAppActivity screen = Robolectric.buildActivity(AllAppActivity.class, all).setup().get();
        // A one-element array lets the lambda store the view it finds.
        View[] disk = new View[1];
        PlatformTestSupport.await(() -> (disk[0] = appItem(screen.getWindow().getDecorView(), "网盘")) != null);
        disk[0].performClick();
        assertEquals(NetdiskMainActivity.class.getName(), PlatformTestSupport.awaitNextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void theSchoolsBannersOpenTheirPage() {
        android.support.v4.view.ViewPager pager = work.getView().findViewById(R.id.banner).findViewById(R.id.viewpager);
        // Waits for an adapter holding exactly two banners, then for the pager to create page
        // views; until then getChildAt(0) would be null.
        PlatformTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        PlatformTestSupport.await(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent next = PlatformTestSupport.awaitNextStarted(main);
        assertEquals(X5BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").contains("h5/news/first-lesson.html"));
    }

    /** The grid item (its root) whose name reads the text. */
    private static View appItem(View view, String name) {
        // A depth-first search. A view matches when its id is R.id.root and the R.id.name view
        // inside it, or the view itself, is a TextView reading the name. The first match in
        // pre-order is returned, or null if there is none.
        View label = view.findViewById(R.id.name);
        if (view.getId() == R.id.root && label instanceof android.widget.TextView
                && name.equals(((android.widget.TextView) label).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = appItem(((android.view.ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
