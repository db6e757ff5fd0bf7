/*
 * Checks the tabs' "+" menu for each signed-in role and the red-dot rule of a workbench app. The
 * menu tests show the menu from AddPopWindowUtils against an anchor view inside a bare host
 * activity, then read the popup that Robolectric recorded last. The dot test calls
 * DataFactory.showDot and saveNewUpdate on one MyChannel and reads its content field after each
 * call.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.addressbook.AddContactActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tabs' "+" menu by role, and the rule of an app's red dot. */
@RunWith(RobolectricTestRunner.class)
public class AddMenuAndDotTest {
    private Activity host;
    private View anchor;

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        // A plain Activity serves as host, and its content view holds anchor, so the popup has an
        // attached view to show against. Both are rebuilt before each test.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        anchor = new View(host);
        FrameLayout root = new FrameLayout(host);
        root.addView(anchor);
        host.setContentView(root);
    }

    private View menu(JyUser user) {
        AddPopWindowUtils.getInstance(host, user).showMainPopupWindow(anchor);
        // Reads the popup the shadow application recorded last. The assertNotNull fails the test
        // when showing the menu produced no popup at all.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        return popup.getContentView();
    }

    @Test
    public void aTeachersMenuOffersNoticesAndAddingAFriendOpensTheSearch() throws Exception {
        View menu = menu(PlatformTestSupport.loginAs("teacher01", "Teach123"));
        assertNotNull(WorkTabTestSupport.withText(menu, "发通知"));
        // getNextStartedActivity takes the intent the host started on the click. It must name
        // AddContactActivity.
        WorkTabTestSupport.withText(menu, "添加好友").performClick();
        assertEquals(AddContactActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aParentsMenuHasNoTeacherActions() throws Exception {
        View menu = menu(PlatformTestSupport.loginAs("parent01", "Parent123"));
        // withText returns null when no view in the menu shows that text, which is how the absence
        // of the teacher entries is asserted.
        assertNull(WorkTabTestSupport.withText(menu, "发通知"));
        assertNull(WorkTabTestSupport.withText(menu, "布置练习"));
        assertNotNull(WorkTabTestSupport.withText(menu, "扫一扫"));
    }

    @Test
    public void anAppChangedSinceLastOpenedShowsADotUntilOpened() throws Exception {
        JyUser user = PlatformTestSupport.loginAs("teacher01", "Teach123");
        MyChannel app = new MyChannel();
        // an app this user has not seen in this JVM: the seen-marks are kept between test classes
        app.id = "app-" + System.nanoTime();
        app.updatetime = 100;
        // The first call, with updatetime 100 on a never-seen id, must leave content null, so no
        // dot is shown.
        DataFactory.showDot(user, app);
        assertNull(app.content);
        app.updatetime = 200;
        // Raising updatetime from 100 to 200 makes the next call set content to "create" followed
        // by the id, which marks the dot.
        DataFactory.showDot(user, app);
        assertEquals("create" + app.id, app.content);
        DataFactory.saveNewUpdate(user, app);
        // content is cleared by hand so the final check proves that showDot, after saveNewUpdate,
        // did not set it again.
        app.content = null;
        DataFactory.showDot(user, app);
        assertTrue(app.content == null);
    }
}
