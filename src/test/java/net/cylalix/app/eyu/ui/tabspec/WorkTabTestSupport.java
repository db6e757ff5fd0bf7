/*
 * Shared helpers for the tabspec tests. start brings the platform up with the workbench routes and
 * the server's initial data. click taps a view and drains the main looper. get reads a server path
 * back as a UTF-8 string. texts and withText walk a view tree depth-first. start must run before
 * any test touches PlatformServer.
 */
package net.cylalix.app.eyu.ui.tabspec;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.stub.platform.PlatformServer;
import net.cylalix.stub.platform.WorkbenchRoutes;


import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The stand-in with the work tab's routes, fresh data, and the texts a view tree shows. */
public final class WorkTabTestSupport {
    private WorkTabTestSupport() {
    }

    static void start() throws Exception {
        PlatformTestSupport.start();
        WorkbenchRoutes.register();
        // reset runs last, so each test starts from the server's initial data, whatever an earlier
        // test stored.
        PlatformServer.reset();
    }

    /** A tap, then the frame it ends (which lets ButterKnife take the next tap). */
    static void click(View view) {
        view.performClick();
        // Runs the work the click posted to the main looper before the caller's next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GET on the stand-in, as another client of the platform would make it. */
    static String get(String pathAndQuery) throws Exception {
        // try-with-resources closes the stream even when the read fails. The loop stops when read
        // returns -1 at the end of the body.
        try (InputStream in = new URL(PlatformServer.baseUrl() + pathAndQuery).openStream()) {
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            // The whole body is decoded as UTF-8 at once, so a character split across two
            // 4096-byte reads is still decoded whole.
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only TextViews that are shown count, meaning the view and all its ancestors are visible
        // and attached. Texts come out in pre-order.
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

    /**
     * Exact match regardless of visibility. It returns the first matching view in pre-order, or
     * null.
     */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
