/*
 * Signs in the test teacher, points the disk hosts at the ones that user carries, and gives screen
 * tests ways to wait and to tap that cope with pull-to-refresh headers. Both awaitFrames and
 * settle step the main looper one task at a time and move the system clock a frame after each
 * step. settle and tapInDialog are both built on awaitFrames. withText and inDialogs search the
 * view tree depth-first and stop at the first match.
 */
package net.cylalix.app.eyu.recast.module.resource;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import in.srain.cube.views.ptr.PtrFrameLayout;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.contact_v7.ContactTestSupport;
import net.cylalix.app.eyu.utils.HttpActions;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** A signed-in teacher with the disk hosts the login screen sets, and waits for screens whose refresh header scrolls. */
public final class ResourceTestSupport {
    private ResourceTestSupport() {
    }

    /**
     * Each host is assigned before its init call, and HttpApi is reset only after both are in
     * place, so whatever it builds next comes after the new hosts.
     */
    public static JyUser start() throws Exception {
        JyUser user = ContactTestSupport.start("teacher01", "Teach123");
        HttpActions.NETDISK_CMS_FT = user.getCmsFtUrl();
        HttpActions.init_NETDISK_CMS_FT();
        HttpActions.NETDISK_CMS_GATEWAY = user.getCmsGatewayUrl();
        HttpActions.init_NETDISK_CMS_GATEWAY();
        HttpApi.resetInstanse();
        return user;
    }

    /**
     * The refresh header's scroll re-posts itself at the same instant until the clock moves, so idling never
     * ends: run the main looper a task at a time, the clock a frame on each time.
     */
    public static void awaitFrames(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The loop runs at most 4000 rounds of 16 ms each, which is about 64 s of clock. The
        // condition is checked at the top of each round, so a condition that already holds never
        // steps the looper.
        for (int i = 0; i < 4000 && !condition.getAsBoolean(); i++) {
            if (main.isIdle()) {
                // The sleep only gives other threads time to post work while the main looper has
                // nothing queued.
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        }
        // The condition runs once more here, so a condition with side effects, such as the counter
        // in settle, counts one more time.
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    /** No pull-to-refresh header moves: its scroll re-posts itself until the clock moves, so no idle may run meanwhile. */
    private static boolean atRest(View view) {
        // A header counts as moving while it is refreshing or while its content view is pulled
        // away from the top (top not 0).
        if (view instanceof PtrFrameLayout && (((PtrFrameLayout) view).isRefreshing() || ((PtrFrameLayout) view).getContentView().getTop() != 0)) {
            return false;
        }
        // Every child is checked recursively, so one moving header anywhere under the view makes
        // the whole tree not at rest.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!atRest(((ViewGroup) view).getChildAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Runs frames until no pull-to-refresh header has moved for 200 of them (a second or more). */
    public static void settle(Activity screen) throws InterruptedException {
        int[] still = {0};
        // The counter goes up by one on each check that finds everything at rest and drops to 0 as
        // soon as anything moves. It must reach 201 checks in a row, which is about 201 × 16 ms ≈
        // 3.2 s of clock.
        awaitFrames(() -> (still[0] = atRest(screen.getWindow().getDecorView()) ? still[0] + 1 : 0) > 200);
    }

    /** Taps the entry with the given text in the newest open dialog that has one (a list entry through its list). */
    public static void tapInDialog(String text) throws InterruptedException {
        View[] found = new View[1];
        // The lambda stores the view it finds, so the search is not run again after the wait.
        awaitFrames(() -> (found[0] = inDialogs(text)) != null);
        // The loop walks up from the matching text view. The first ancestor that sits directly in
        // an AdapterView gets clicked through the list, which runs the list's item-click listener
        // with the row's position and id.
        for (View row = found[0]; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        // This is reached only when no ancestor sits in an AdapterView. In that case the text view
        // itself is clicked.
        found[0].performClick();
    }

    private static View inDialogs(String text) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // The loop runs from the end of the shown-dialog list backwards, so the most recently
        // shown dialog that still shows and holds the text wins. Dialogs that were shown and then
        // dismissed are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? withText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown view whose text is exactly the given one. */
    public static View withText(View view, String text) {
        // The text must match exactly and the view must be shown, so hidden copies and longer
        // texts that contain it are ignored.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
