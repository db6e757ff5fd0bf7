package net.cylalix.app.eyu;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.stub.platform.LoginRoutes;
import net.cylalix.stub.platform.PlatformServer;

/** Starts the platform stand-in with the login part's routes, points the app's hosts at it, and waits for replies. */
public final class PlatformTestSupport {
    /**
     * No instances; every member is static.
     */
    private PlatformTestSupport() {
    }

    public static String start() {
        // The returned base URL is also written to both host settings below.
        String url = PlatformServer.start();
        LoginRoutes.register();
        System.setProperty("eyu.server", url);
        System.setProperty(com.singsound.mrouter.core.BuildConfigs.SERVER_SETTING, url);
        // The app's start sets the hosts on a worker thread, and on a fresh install signs the user out there before it
        // keeps the version: wait for both (a login before the sign-out would be undone), then set the hosts again with
        // the stand-in's address.
        await(() -> !HttpActions.EDU_MESSAGER.isEmpty() && EyuPreference.I().getInt("versionCode", 0) != 0);
        HttpActions.initEnvironment();
        return url;
    }

    /** Replies arrive on worker threads and are handed to the main looper: run it until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // The looper is idled and the condition checked before any sleep, so an already-true
        // condition returns at once.
        shadowOf(Looper.getMainLooper()).idle();
        boolean met = condition.getAsBoolean();
        // At most 400 rounds of 25 ms, about ten seconds of real time, with the looper idled after
        // each sleep.
        for (int i = 0; i < 400 && !met; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        // Fails with "timed out waiting" when the condition never held.
        assertTrue("timed out waiting", met);
    }

    public static Intent awaitNextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it took; getNextStartedActivity
        // removes it from the queue, so it cannot be read a second time.
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in on the stand-in and makes the reply the app's current user, as the login screen does. */
    public static JyUser loginAs(String account, String password) throws Exception {
        // Both values are URL-encoded as form data, so characters such as "&" or spaces in an
        // account or password survive.
        String body = post("/edu_messenger/dataService/mockLogin.action",
                "username=" + URLEncoder.encode(account, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8"));
        // A body that does not parse into a user fails the assertion below.
        JyUser user = JyUser.parseJSON(body);
        assertNotNull(user);
        // Installs the user on the application and stores its session id and person id in the
        // preferences.
        EyuApplication.I.setJyUser(user);
        EyuPreference.I().putString("usessionid", user.getUsessionid());
        EyuPreference.I().setPersonId(user.getPersonid());
        return user;
    }

    /** The last SMS code the stand-in sent to the number. */
    public static String lastSmsCode(String mobile) {
        List<JsonObject> codes = PlatformServer.store("smsCodes");
        synchronized (codes) {
            // Walks from the end so the newest code wins: with two codes sent to one number, the
            // later one is returned, and null when none matches.
            for (int i = codes.size() - 1; i >= 0; i--) {
                if (mobile.equals(codes.get(i).get("mobile").getAsString())) {
                    return codes.get(i).get("code").getAsString();
                }
            }
        }
        return null;
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(PlatformServer.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // getInputStream throws an IOException for an error status, so a failed request fails the
        // caller.
        try (InputStream in = c.getInputStream()) {
            byte[] b = new byte[4096];
            // Copies 4 KB at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        }
        // Decoded as UTF-8, whatever charset the response declares.
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
