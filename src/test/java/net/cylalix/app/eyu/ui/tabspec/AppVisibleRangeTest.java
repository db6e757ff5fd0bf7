/*
 * Drives the app-management screens under Robolectric against the stub platform server while
 * signed in as a teacher, then checks what the server stores and serves. Each test builds
 * AppDetailsActivity or SetVisibleRangeActivity from an Intent that carries the app's extras, and
 * clicks views through WorkTabTestSupport. It then reads the app's wb_apps record or a findApp
 * response. The picker test passes the started Intent through a Parcel so the picker gets its own
 * copy, then opens the picker again to see which list it is handed.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.AppDetailsActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.SelectVisibleRangeActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.SetVisibleRangeActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.SelectCheckListInfo;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An app's visible range set on its detail screen is kept by the desk and decides who gets the app. */
@RunWith(RobolectricTestRunner.class)
public class AppVisibleRangeTest {

    /**
     * Runs before each test, so every test begins signed in as teacher01.
     */
    @Before
    public void setUp() throws Exception {
        WorkTabTestSupport.start();
        PlatformTestSupport.loginAs("teacher01", "Teach123");
    }

    /**
     * Builds the details screen for app-h5news with empty member extras. Only visibleRangeType
     * differs between tests: 1 in the parents-only test, 3 in the nothing-chosen test. setup()
     * takes the activity through create, start and resume before it is returned.
     */
    private AppDetailsActivity open(int visibleRangeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppDetailsActivity.class)
                .putExtra("appId", "app-h5news").putExtra("appName", "校园新闻").putExtra("appLogo", "")
                .putExtra("members", "").putExtra("memberHtml", "")
                .putExtra("visible_range_type", visibleRangeType).putExtra("visible_range_info", "");
        return Robolectric.buildActivity(AppDetailsActivity.class, intent).setup().get();
    }

    /**
     * Finds the app's record in the stub's wb_apps store by id. The nothing-chosen test allows it
     * to be null.
     */
    private static JsonObject deskApp(String id) {
        return PlatformServer.find("wb_apps", "id", id);
    }

    @Test
    public void parentsOnlyIsKeptAndTheAppLeavesATeachersWorkbench() throws Exception {
        // Starts from type 1 and clicks the everyone row, then the parent row, then save. The save
        // counts as done once the screen is finishing.
        AppDetailsActivity screen = open(1);
        WorkTabTestSupport.click(screen.findViewById(R.id.layout_everyone_visible));
        WorkTabTestSupport.click(screen.findViewById(R.id.layout_parent_visible));
        WorkTabTestSupport.click(screen.findViewById(R.id.tv_save));
        PlatformTestSupport.await(screen::isFinishing);
        // The stored record must hold type 3 and members "par". findApp must then leave the app
        // out for teacher t1001 (userType 1) and list it for parent p1001 (userType 2).
        assertEquals(3, deskApp("app-h5news").get("type").getAsInt());
        assertEquals("par", deskApp("app-h5news").get("members").getAsString());
        assertFalse(WorkTabTestSupport.get("/ms/microapp/findApp?orgaid=org-1001&personId=t1001&userType=1").contains("app-h5news"));
        assertTrue(WorkTabTestSupport.get("/ms/microapp/findApp?orgaid=org-1001&personId=p1001&userType=2").contains("app-h5news"));
    }

    @Test
    public void nothingChosenIsNotSent() {
        // roles given without any role: no box starts checked
        AppDetailsActivity screen = open(3);
        // The save button is enabled by hand so the click reaches the save check even with no role
        // chosen. The toast must then say nothing is set, and the screen must stay open.
        screen.findViewById(R.id.tv_save).setEnabled(true);
        WorkTabTestSupport.click(screen.findViewById(R.id.tv_save));
        assertEquals("请先设置哪些人员可以看到此应用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Either the app was never stored or it still has type 1, so nothing was sent.
        assertTrue(deskApp("app-h5news") == null || deskApp("app-h5news").get("type").getAsInt() == 1);
    }

    @Test
    public void theSelectionSavedInThePickerIsWhatThePickerOpensWithNextTime() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetVisibleRangeActivity.class)
                .putExtra("appId", "app-h5news").putExtra("members", "").putExtra("memberHtml", "");
        SetVisibleRangeActivity range = Robolectric.buildActivity(SetVisibleRangeActivity.class, intent).setup().get();
        WorkTabTestSupport.click(range.findViewById(R.id.layout_add));
        // The system hands the picker its own copy of the intent, as a device does (the list is parcelled).
        android.os.Parcel parcel = android.os.Parcel.obtain();
        PlatformTestSupport.awaitNextStarted(range).writeToParcel(parcel, 0);
        // Rewinding to position 0 is needed before reading; otherwise createFromParcel would start
        // at the end of the written data.
        parcel.setDataPosition(0);
        SelectVisibleRangeActivity picker = Robolectric.buildActivity(SelectVisibleRangeActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The parcel goes back to the pool only after the picker has been built from the copy read
        // out of it.
        parcel.recycle();
        WorkTabTestSupport.click(picker.findViewById(R.id.ll_school));
        RecyclerView[] rows = new RecyclerView[1];
        // Polls until a visible fragment's list exists and holds a view reading 王老师. The
        // one-element array lets the lambda hand the found list out.
        PlatformTestSupport.await(() -> (rows[0] = shownRows(picker)) != null
                && WorkTabTestSupport.withText(rows[0], "王老师") != null);
        View row = WorkTabTestSupport.withText(rows[0], "王老师");
        // Climbs from the matching text view up to the list's direct child, the row itself, which
        // is the view that takes the click.
        while (row.getParent() != rows[0]) {
            row = (View) row.getParent();
        }
        WorkTabTestSupport.click(row);
        WorkTabTestSupport.click(picker.findViewById(R.id.tv_config));
        PlatformTestSupport.await(picker::isFinishing);

        // Opening the picker a second time must hand it the saved choice: one entry named 王老师
        // under selectCheckList.
        WorkTabTestSupport.click(range.findViewById(R.id.layout_add));
        java.util.ArrayList<SelectCheckListInfo> chosen =
                PlatformTestSupport.awaitNextStarted(range).getParcelableArrayListExtra("selectCheckList");
        assertEquals(1, chosen.size());
        assertEquals("王老师", chosen.get(0).getName());
    }

    /**
     * Returns the recycler_view of the first visible fragment that has one. It returns null while
     * none is visible, which keeps the await polling.
     */
    private static RecyclerView shownRows(SelectVisibleRangeActivity picker) {
        for (android.support.v4.app.Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(R.id.recycler_view) != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }
}
