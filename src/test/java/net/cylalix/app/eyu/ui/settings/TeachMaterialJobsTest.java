/*
 * Exercises the teaching-materials screens as teacher01. openMaterials walks from the main screen
 * to the profile and then to the list, and waits for the single seeded row. From there the tests
 * add a textbook by picking period, subject, edition and volume, try to add one that is already
 * followed, change a followed one's volume, and delete one. Every picker step goes through pick,
 * which finds the screen's WheelView, turns it to an item and confirms. Results are checked both
 * on the list's row texts and on the t1001 record of concernTextbooks on the stub server, which
 * followed reads.
 */
package net.cylalix.app.eyu.ui.settings;

import static net.cylalix.app.eyu.PlatformTestSupport.await;
import static net.cylalix.app.eyu.PlatformTestSupport.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.MainActivity;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.ui.tabspec.UserFragmentV7;
import net.cylalix.app.eyu.views.TitleBar;
import net.cylalix.stub.platform.PlatformServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Teaching materials on the profile page: the teacher (seeded with 语文三年级上册) adds, changes and deletes followed textbooks. */
@RunWith(RobolectricTestRunner.class)
public class TeachMaterialJobsTest {
    /**
     * Controllers built through open; each is paused, stopped and destroyed after every test.
     * MainActivity is built directly and is not added here.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        // The list screen listens on the event bus for the whole run's sandbox: close it.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Me tab → profile head → teaching materials row, once the followed list has loaded. */
    private TeachMaterialActivity openMaterials() throws Exception {
        // Starts the teacher session that the list and the server record belong to.
        ContactTestSupport.start("teacher01", "Teach123");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare Activity stands in as the caller, so the intent launchSelf starts can be taken
        // from its shadow and used to build MainActivity.
        MainActivity.launchSelf(from, 4, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // A one-slot array lets the polling lambda hand out the found view, since a lambda can
        // only capture effectively final locals.
        View[] head = new View[1];
        // The profile fragment inflates its view only after the main screen is set up, so the loop
        // polls until a UserFragmentV7 with a view exists; if several match, the last one's head
        // view is used.
        await(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserFragmentV7 && f.getView() != null) {
                    head[0] = f.getView().findViewById(R.id.rt_user_head_bg);
                }
            }
            return head[0] != null;
        });
        head[0].performClick();
        UserInfoActivity info = open(awaitNextStarted(main), UserInfoActivity.class);
        info.findViewById(R.id.settings_teach_material).performClick();
        TeachMaterialActivity materials = open(awaitNextStarted(info), TeachMaterialActivity.class);
        // Returning only after the seeded row is listed means every test starts from a loaded
        // one-row list.
        awaitListed(materials, "语文三年级上册（部编版）");
        return materials;
    }

    /**
     * Waits until the row texts, read in order through ContactTestSupport.texts, equal names
     * exactly; with no names it waits for an empty list, as the delete test does.
     */
    private static void awaitListed(TeachMaterialActivity materials, String... names) {
        RecyclerView list = materials.findViewById(R.id.recycler);
        await(() -> ContactTestSupport.texts(list).equals(Arrays.asList(names)));
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches children before the view itself and returns the first WheelView found
     * deepest-first; null when the tree holds none.
     */
    private static WheelView wheel(View view) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WheelView w = wheel(((ViewGroup) view).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return view instanceof WheelView ? (WheelView) view : null;
    }

    /** Opens a row's picker, turns the wheel to the named item and confirms; the row then shows it. */
    private static void pick(SelectMaterialActivity screen, int row, int shown, String item) {
        screen.findViewById(row).performClick();
        // The picker appears after the tap, so this waits until its confirm view tv_config is
        // attached and shown.
        await(() -> screen.findViewById(R.id.tv_config) != null && screen.findViewById(R.id.tv_config).isShown());
        WheelView wheel = wheel(screen.findViewById(android.R.id.content));
        // Items are compared through String.valueOf, so non-string items match by their toString;
        // if the item is missing the wheel stays where it is and the assertion after confirming
        // fails.
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (item.equals(String.valueOf(wheel.getAdapter().getItem(i)))) {
                wheel.setCurrentItem(i);
            }
        }
        screen.findViewById(R.id.tv_config).performClick();
        // After confirming, the row's text view must show the picked item, and the picker's views
        // must be gone from the screen.
        assertEquals(item, ((TextView) screen.findViewById(shown)).getText().toString());
        assertNull(screen.findViewById(R.id.tv_config));
    }

    /**
     * Reads the textbookIds array of t1001's record in stored order; the seeded state is
     * ["tb-103"].
     */
    private static List<String> followed() {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : PlatformServer.find("concernTextbooks", "userId", "t1001").getAsJsonArray("textbookIds")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private SelectMaterialActivity openRow(TeachMaterialActivity materials, int position) {
        RecyclerView list = materials.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition only returns a holder for a row that is laid out; row 0
        // is the seeded textbook.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(awaitNextStarted(materials), SelectMaterialActivity.class);
    }

    @Test
    public void aTextbookChosenLevelByLevelIsAddedToTheList() throws Exception {
        TeachMaterialActivity materials = openMaterials();
        // The "添加" text in the title bar opens an empty SelectMaterialActivity.
        assertTrue(clickText(materials.findViewById(R.id.title_bar), "添加"));
        SelectMaterialActivity add = open(awaitNextStarted(materials), SelectMaterialActivity.class);
        // The levels are picked in order: period, subject, edition, volume.
        pick(add, R.id.period_ll, R.id.period_tv, "小学");
        pick(add, R.id.subject_ll, R.id.subject_tv, "数学");
        pick(add, R.id.edition_ll, R.id.edition_tv, "人教版");
        pick(add, R.id.volume_ll, R.id.volume_tv, "三年级下册");
        assertTrue(clickText(add.findViewById(R.id.title_bar), "确定"));

        await(add::isFinishing);
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        // The new id is appended after the seeded one: ["tb-103"] becomes ["tb-103", "tb-102"].
        assertEquals(Arrays.asList("tb-103", "tb-102"), followed());
        // The list screen stays open below the add screen and must pick up the new row on its own.
        awaitListed(materials, "语文三年级上册（部编版）", "数学三年级下册（人教版）");
    }

    @Test
    public void aTextbookAlreadyFollowedIsNotAddedTwice() throws Exception {
        TeachMaterialActivity materials = openMaterials();
        assertTrue(clickText(materials.findViewById(R.id.title_bar), "添加"));
        SelectMaterialActivity add = open(awaitNextStarted(materials), SelectMaterialActivity.class);
        pick(add, R.id.period_ll, R.id.period_tv, "小学");
        pick(add, R.id.subject_ll, R.id.subject_tv, "语文");
        pick(add, R.id.edition_ll, R.id.edition_tv, "部编版");
        pick(add, R.id.volume_ll, R.id.volume_tv, "三年级上册");
        assertTrue(clickText(add.findViewById(R.id.title_bar), "确定"));

        // Choosing the seeded textbook again gives the "您已经添加过该教材" toast instead of a save.
        await(() -> "您已经添加过该教材".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open and the server list keeps its single id.
        assertFalse(add.isFinishing());
        assertEquals(Arrays.asList("tb-103"), followed());
    }

    @Test
    public void aFollowedTextbookIsChangedToAnotherVolumeInPlace() throws Exception {
        TeachMaterialActivity materials = openMaterials();
        SelectMaterialActivity edit = openRow(materials, 0);
        // The edit screen opens prefilled from the tapped row.
        assertEquals("语文", ((TextView) edit.findViewById(R.id.subject_tv)).getText().toString());
        TitleBar bar = edit.findViewById(R.id.title_bar);
        // With nothing changed the right title-bar action is "删除"; after a pick it turns into
        // "确定".
        assertEquals("删除", bar.getRightText());

        pick(edit, R.id.volume_ll, R.id.volume_tv, "三年级下册");
        assertEquals("确定", bar.getRightText());
        assertTrue(clickText(bar, "确定"));
        await(edit::isFinishing);
        // The id is replaced in place, tb-103 becoming tb-104, so the list keeps one entry and
        // shows the new volume.
        assertEquals(Arrays.asList("tb-104"), followed());
        awaitListed(materials, "语文三年级下册（部编版）");
    }

    @Test
    public void aFollowedTextbookIsDeletedAfterConfirming() throws Exception {
        TeachMaterialActivity materials = openMaterials();
        SelectMaterialActivity edit = openRow(materials, 0);
        assertTrue(clickText(edit.findViewById(R.id.title_bar), "删除"));
        // Deleting only asks; the textbook is removed after the dialog's "确定" is clicked.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));

        await(edit::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Once the only followed textbook is removed, the server array is empty, the list has no
        // rows and its empty view is shown.
        assertTrue(followed().isEmpty());
        awaitListed(materials);
        await(() -> materials.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
