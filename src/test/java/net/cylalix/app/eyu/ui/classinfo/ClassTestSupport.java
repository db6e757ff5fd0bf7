/*
 * Prepares and drives the class-info tests. start runs the shared platform setup, registers the
 * class routes and then resets PlatformServer's data, so every test begins with those routes and
 * fresh records. imLogin signs into IM and waits for its callback before registering the message
 * hub. postJson sends a JSON body over plain HTTP, apart from the app's own client, and returns
 * the reply text. texts gathers the text of every shown text view in a view tree.
 */
package net.cylalix.app.eyu.ui.classinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.stub.platform.ClassRoutes;
import net.cylalix.stub.platform.PlatformServer;

/** The stand-in with the class routes and fresh data, a JSON post as another client makes it, and a screen's texts. */
final class ClassTestSupport {
    private ClassTestSupport() {
    }

    static void start() throws Exception {
        PlatformTestSupport.start();
        // Routes are registered before the reset, so the reset clears whatever the previous test
        // wrote and does not undo the registration.
        ClassRoutes.register();
        PlatformServer.reset();
    }

    /** As the main screen does after the login: the IM login, and the hub that hands new IM messages on. */
    static void imLogin(net.cylalix.app.eyu.entity.JyUser user) {
        // A one-element array lets the anonymous callback set a flag that the await lambda below
        // can read. On onError the flag stays false, so the wait never sees a finished login.
        boolean[] in = new boolean[1];
        // The IM identifier is the login platform code followed by the person id, joined with no
        // separator. For example, code "330000" and id "p1001" give "330000p1001".
        com.tencent.imsdk.TIMManager.getInstance().login(user.getLoginPlatformCode() + user.getPersonid(), "sig", new com.tencent.imsdk.TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                in[0] = true;
            }
        });
        PlatformTestSupport.await(() -> in[0]);
        // The hub is registered only after the login callback has fired, matching the order the
        // main screen follows.
        net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent.getInstance().register();
    }

    static String postJson(String path, String json) throws Exception {
        // The URL is PlatformServer.baseUrl() with the path appended, so path must begin with
        // whatever separator the base needs.
        HttpURLConnection c = (HttpURLConnection) new URL(PlatformServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // For an error status, HttpURLConnection's getInputStream throws, so a refused post
        // surfaces as an exception instead of returning an error body.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Reads in 4096-byte chunks until read stops returning a positive count, which means
            // end of stream. The whole reply is then decoded as UTF-8.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Walks the tree depth first, listing a parent's text before its children's. A text view
     * counts only when isShown holds, meaning it and every ancestor are visible. Groups are always
     * descended into, but children under a hidden group fail that check.
     */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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
}
