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

    public static JyUser start(String account, String password) throws Exception {
        PlatformTestSupport.start();
        ChatRoutes.register();
        PlatformServer.reset();
        JyUser user = PlatformTestSupport.loginAs(account, password);
        boolean[] in = new boolean[1];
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
        return PlatformServer.add(collection, new com.google.gson.JsonParser().parse(json).getAsJsonObject());
    }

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

    static boolean shows(android.app.Activity activity, String text) {
        for (String t : texts(activity.getWindow().getDecorView())) {
            if (t.contains(text)) return true;
        }
        return false;
    }
}
