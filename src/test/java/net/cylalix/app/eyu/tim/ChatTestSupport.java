/*
 * Helpers for the chat tests. start() readies the platform support and registers the chat routes,
 * then resets the server before the platform login, so every user and record a test relies on is
 * written after the reset. It then logs that user in to IM and registers the message event hub;
 * keep() seeds records only after this. await() advances the Robolectric main looper until a
 * condition holds. texts() and shows() read the visible text of a screen.
 */
package net.cylalix.app.eyu.tim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.PlatformTestSupport;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.stub.platform.ChatRoutes;
import net.cylalix.stub.platform.PlatformServer;

/** The stand-in with the chat routes and fresh data, a user logged in to the platform and to IM, a screen's texts. */
public final class ChatTestSupport {
    private ChatTestSupport() {
    }

    /**
     * Runs the main looper, 50 ms of its clock a frame, until the condition holds: at least 300 frames, and up to
     * busyMillis of real time for the platform's answers when the machine is busy. One frame runs first: ButterKnife
     * drops a click until the frame after the last one has run.
     */
    static void await(java.util.function.BooleanSupplier condition, long busyMillis) {
        // The first idle runs whatever a click just posted, before the condition is checked at
        // all.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean met = condition.getAsBoolean();
        // The wall-clock deadline only lengthens the wait past 300 frames. With busyMillis 0 the
        // loop stops after 300 frames, which is 15 s of looper time.
        long end = System.currentTimeMillis() + busyMillis;
        // The loop ends once the condition holds, or once 300 frames are done and the deadline has
        // passed. With 20000, a fast machine keeps looping after its 300 frames until 20 s of real
        // time have gone.
        for (int i = 0; !met && (i < 300 || System.currentTimeMillis() < end); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                // The short real sleep lets the threads answering for the platform post their
                // results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            met = condition.getAsBoolean();
        }
        org.junit.Assert.assertTrue("timed out waiting", met);
    }

    /** The next screen started from the activity, or from the application. */
    static android.content.Intent nextStarted(android.app.Activity from, long busyMillis) {
        android.content.Intent[] next = new android.content.Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the one found is kept in the
        // array rather than read again. The activity's shadow is tried before the application's.
        await(() -> (next[0] = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity()) != null
                || (next[0] = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                busyMillis);
        return next[0];
    }

    /** Lets late answers of a test land (half a second) before the next one resets the user. */
    static void settle() {
        long until = System.nanoTime() + 500_000_000L;
        // The condition depends only on real time, so this loops about 50 times (10 ms sleeps),
        // while each frame also moves the looper clock on by 50 ms.
        await(() -> System.nanoTime() > until, 0);
    }

    public static JyUser start(String account, String password) throws Exception {
        PlatformTestSupport.start();
        ChatRoutes.register();
        PlatformServer.reset();
        JyUser user = PlatformTestSupport.loginAs(account, password);
        // One-element array so the anonymous callback can set the flag.
        boolean[] in = new boolean[1];
        // The IM identifier is the platform code followed by the person id, with a literal
        // signature.
        TIMManager.getInstance().login(user.getLoginPlatformCode() + user.getPersonid(), "sig", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess() {
                in[0] = true;
            }
        });
        PlatformTestSupport.await(() -> in[0]);
        // The main screen registers the hub that passes new IM messages on to the chat screens.
        net.cylalix.app.eyu.tim.presentation.event.MessageCustomEvent.getInstance().register();
        return user;
    }

    static JsonObject keep(String collection, String json) {
        // Parses the JSON text into an object and returns whatever PlatformServer.add gives back
        // for it.
        return PlatformServer.add(collection, new com.google.gson.JsonParser().parse(json).getAsJsonObject());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown also needs every ancestor to be visible. Button and EditText are TextViews, so
        // their texts are counted too.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so texts come out in the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static boolean shows(android.app.Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            // Substring match, so part of a line is enough.
            if (t.contains(text)) return true;
        }
        return false;
    }
}
