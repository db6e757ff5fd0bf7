/*
 * Holds the shared set-up and polling helpers for these tests. start resets PlatformServer, signs
 * in and stores the user. await idles the main looper and polls a condition, and awaitNextStarted
 * is built on it. texts and shows collect the visible texts of a view tree.
 */
package net.cylalix.app.eyu.ui.contact_v7;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.stub.platform.PlatformServer;

/** The stand-in with fresh data and a signed-in user (kept as the app keeps it), and the texts a screen shows. */
public final class ContactTestSupport {
    private ContactTestSupport() {
    }

    public static JyUser start(String account, String password) throws Exception {
        PlatformTestSupport.start();
        // The stores are reset before loginAs, so the login runs on fresh data. Tests add their
        // own records only after start returns.
        PlatformServer.reset();
        JyUser user = PlatformTestSupport.loginAs(account, password);
        EyuApplication.I.saveObject(user, "eyu.user");
        return user;
    }

    /** Runs the main looper until the condition holds: up to 30 s, as a busy machine may take. */
    public static void await(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        // Idles once before the first check, so a condition met by already-queued tasks returns
        // without any sleep.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            // Polls every 25 ms, about 1200 times in 30 s, before failing with "timed out
            // waiting".
            org.junit.Assert.assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    public static android.content.Intent awaitNextStarted(android.app.Activity activity) {
        android.content.Intent[] next = new android.content.Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls yield the
        // screens in the order they were started.
        await(() -> (next[0] = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also checks ancestors, so texts inside a hidden parent are left out. EditTexts
        // and Buttons count, since both are TextViews.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static boolean shows(android.app.Activity screen, String text) {
        for (String t : texts(screen.getWindow().getDecorView())) {
            // Substring match: a search for "1/2" also matches a shown "11/2".
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
