/*
 * Checks school management: the manage screen's two rows open the add-member and title-setting
 * screens, and EditWorkbenchTitleActivity keeps a new workbench title for the organisation. A
 * title over the length limit must be refused. Each test signs in a teacher of org-1001 first, and
 * results are read from started intents, toasts and the stub's wb_titles table.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.EditWorkbenchTitleActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.SchoolManageActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.SchoolManageAddMemberActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.WorkbenchTitleSettingActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** School management: adding members (the invitation screens) and the organisation's workbench title. */
@RunWith(RobolectricTestRunner.class)
public class SchoolManageTest {

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields the screen started
     * by the click just before it.
     */
    private static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void manageLeadsToInvitationsAndTitleSetting() {
        SchoolManageActivity manage = Robolectric.buildActivity(SchoolManageActivity.class).setup().resume().get();
        WorkTabTestSupport.click(manage.findViewById(R.id.layout_add_member));
        assertEquals(SchoolManageAddMemberActivity.class.getName(), next(manage));
        WorkTabTestSupport.click(manage.findViewById(R.id.layout_title_setting));
        assertEquals(WorkbenchTitleSettingActivity.class.getName(), next(manage));
    }

    @Test
    public void aNewTitleIsKeptAndShownOnTheSettingScreen() {
        // The title extra fills the edit field with its starting value. The test replaces it
        // before confirming.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditWorkbenchTitleActivity.class).putExtra("title", "工作");
        EditWorkbenchTitleActivity edit = Robolectric.buildActivity(EditWorkbenchTitleActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_workbench_title)).setText("教务工作台");
        WorkTabTestSupport.click(edit.findViewById(R.id.tv_determine));
        PlatformTestSupport.await(edit::isFinishing);
        // The new title must be kept under org-1001 in wb_titles.
        assertEquals("教务工作台", PlatformServer.find("wb_titles", "orgId", "org-1001").get("name").getAsString());

        WorkbenchTitleSettingActivity setting = Robolectric.buildActivity(WorkbenchTitleSettingActivity.class).setup().get();
        // A fresh setting screen loads the title from the stub and must show it with the prefix
        // "工作台标题：".
        PlatformTestSupport.await(() -> WorkTabTestSupport.texts(setting.getWindow().getDecorView()).contains("工作台标题：教务工作台"));
    }

    @Test
    public void aTooLongTitleIsRefusedAndTheScreenStays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditWorkbenchTitleActivity.class).putExtra("title", "工作");
        EditWorkbenchTitleActivity edit = Robolectric.buildActivity(EditWorkbenchTitleActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_workbench_title)).setText("一个远远超过十个字的工作台标题");
        WorkTabTestSupport.click(edit.findViewById(R.id.tv_determine));
        PlatformTestSupport.await(() -> "标题为1到10个字".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!edit.isFinishing() && PlatformServer.find("wb_titles", "orgId", "org-1001") == null);
    }
}
