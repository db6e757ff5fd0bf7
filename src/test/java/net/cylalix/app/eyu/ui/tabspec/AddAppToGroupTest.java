/*
 * Edits desk group g-2 on EditGroupActivity with the work-tab stub data. The tests add an
 * ungrouped app chosen on AddAppActivity, check that only the tapped app is added when a second
 * ungrouped app is listed in another section, and remove an app. Each test builds the edit screen
 * from an explicit intent with the group's id and name, and reads its list through the
 * BaseQuickAdapter. The list starts with 3 entries, grows to 4 after an add and drops to 2 after a
 * removal. Outcomes are checked on the groupId of wb_apps records on the stub server once
 * tv_confirm has finished the screen.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.AddAppActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.EditGroupActivity;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A desk group gets an app still outside every group: chosen on the add screen, kept by the desk on confirm. */
@RunWith(RobolectricTestRunner.class)
public class AddAppToGroupTest {

    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        // Logs in after WorkTabTestSupport.start has run, so the login uses the started platform.
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    @Test
    public void anUngroupedAppAddedToAGroupIsKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupActivity.class)
                .putExtra("id", "g-2").putExtra("name", "家校应用");
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
        View editRoot = edit.getWindow().getDecorView();
        // Polls until the group's apps are rendered; "班级圈" is one of them.
        PlatformTestSupport.await(() -> WorkTabTestSupport.texts(editRoot).contains("班级圈"));

        RecyclerView list = edit.findViewById(R.id.recycler_view);
        // The add-more view lives in the adapter's footer layout, not in a data row, so it is
        // looked up there.
        WorkTabTestSupport.click(((BaseQuickAdapter) list.getAdapter()).getFooterLayout().findViewById(R.id.layout_add_more));
        // The footer tap must start AddAppActivity; the screen is then built from that very
        // intent.
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(AddAppActivity.class.getName(), next.getComponent().getClassName());
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, next).setup().get();
        View addRoot = add.getWindow().getDecorView();
        // The add screen loads its apps on its own, so the test waits for the "值日排班" label before
        // tapping.
        PlatformTestSupport.await(() -> WorkTabTestSupport.withText(addRoot, "值日排班") != null);
        // The label's parent is clicked, so the tap lands on the row holding the label.
        WorkTabTestSupport.click((View) WorkTabTestSupport.withText(addRoot, "值日排班").getParent());
        // The title counts the selection, so one tapped app gives "已选择1个应用".
        assertEquals("已选择1个应用", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        WorkTabTestSupport.click(add.findViewById(R.id.tv_finished));
        PlatformTestSupport.await(add::isFinishing);

        // the chosen app joins the group's list, which the confirm sends
        PlatformTestSupport.await(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 4);
        // Only the confirm sends the group's list; until then the server keeps the old groupIds.
        WorkTabTestSupport.click(edit.findViewById(R.id.tv_confirm));
        PlatformTestSupport.await(edit::isFinishing);
        // The chosen app, record app-h5duty, now belongs to g-2.
        assertEquals("g-2", PlatformServer.find("wb_apps", "id", "app-h5duty").get("groupId").getAsString());
    }

    @Test
    public void theAppChosenInALaterSectionIsTheOneAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupActivity.class)
                .putExtra("id", "g-2").putExtra("name", "家校应用");
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
        View editRoot = edit.getWindow().getDecorView();
        PlatformTestSupport.await(() -> WorkTabTestSupport.texts(editRoot).contains("班级圈"));
        // a second ungrouped app, listed before "值日排班" but in another section of the add screen
        PlatformServer.find("wb_apps", "id", "app-831").addProperty("groupId", "");

        // The blanked app-831 has to be in place before the add screen loads, so it is listed
        // there.
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        WorkTabTestSupport.click(((BaseQuickAdapter) list.getAdapter()).getFooterLayout().findViewById(R.id.layout_add_more));
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        View addRoot = add.getWindow().getDecorView();
        // Both labels must be rendered, so both sections have loaded before "值日排班" is tapped.
        PlatformTestSupport.await(() -> WorkTabTestSupport.withText(addRoot, "值日排班") != null
                && WorkTabTestSupport.withText(addRoot, "错题本") != null);
        WorkTabTestSupport.click((View) WorkTabTestSupport.withText(addRoot, "值日排班").getParent());
        WorkTabTestSupport.click(add.findViewById(R.id.tv_finished));
        PlatformTestSupport.await(add::isFinishing);

        PlatformTestSupport.await(() -> ((BaseQuickAdapter) list.getAdapter()).getData().size() == 4);
        WorkTabTestSupport.click(edit.findViewById(R.id.tv_confirm));
        PlatformTestSupport.await(edit::isFinishing);
        assertEquals("g-2", PlatformServer.find("wb_apps", "id", "app-h5duty").get("groupId").getAsString());
        // app-831 keeps the empty groupId it was given, showing that the app from the other
        // section was not added.
        assertEquals("", PlatformServer.find("wb_apps", "id", "app-831").get("groupId").getAsString());
    }

    @Test
    public void anAppRemovedFromAGroupLeavesItOnConfirm() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditGroupActivity.class)
                .putExtra("id", "g-2").putExtra("name", "家校应用");
        EditGroupActivity edit = Robolectric.buildActivity(EditGroupActivity.class, intent).setup().get();
        View editRoot = edit.getWindow().getDecorView();
        // Waits for "校园新闻", the app this test removes.
        PlatformTestSupport.await(() -> WorkTabTestSupport.texts(editRoot).contains("校园新闻"));

        View row = WorkTabTestSupport.withText(editRoot, "校园新闻");
        // Climbs from the label to the RecyclerView's direct child, the row's item view, so the
        // delete view is found within that row only.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        WorkTabTestSupport.click(row.findViewById(R.id.item_delete_app));
        // Removing one of the 3 entries leaves 2, and confirm is enabled after the change.
        assertEquals(2, ((BaseQuickAdapter) ((RecyclerView) edit.findViewById(R.id.recycler_view)).getAdapter()).getData().size());
        assertTrue(edit.findViewById(R.id.tv_confirm).isEnabled());
        WorkTabTestSupport.click(edit.findViewById(R.id.tv_confirm));
        PlatformTestSupport.await(edit::isFinishing);
        // The removed app's groupId is cleared to "", while app-820 stays in g-2.
        assertEquals("", PlatformServer.find("wb_apps", "id", "app-h5news").get("groupId").getAsString());
        assertEquals("g-2", PlatformServer.find("wb_apps", "id", "app-820").get("groupId").getAsString());
    }
}
