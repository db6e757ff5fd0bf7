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
        PlatformServer.reset();
        JyUser user = PlatformTestSupport.loginAs(account, password);
        EyuApplication.I.saveObject(user, "eyu.user");
        return user;
    }

    public static List<String> texts(View view) {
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

    public static boolean shows(android.app.Activity screen, String text) {
        for (String t : texts(screen.getWindow().getDecorView())) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
