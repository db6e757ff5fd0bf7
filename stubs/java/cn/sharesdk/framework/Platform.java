// Stand-in for ShareSDK's Platform (no share or sign-in service here): shares are accepted, sign-in answers with this machine's fixed local test account.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Sign-in gives QQ openid "local-qq-openid-1", WeChat openid "local-wx-openid-1" with unionid
 * "local-wx-unionid-1" (tokens "local-qq-token-1", "local-wx-token-1"); the listener is called on the main looper.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The platform's client counts as installed, so the app's share and sign-in paths run. */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here and only the stored account is dropped; the real Platform
        // also clears the sign-in cookies when it is true.
        db.clear();
    }

    public void authorize() {
        // No sign-in page opens here: the fixed local account is stored at once and onComplete
        // follows. The real Platform shows the platform's authorization and can end in onError or
        // onCancel.
        signIn();
        complete(ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    public void showUser(String account) {
        signIn();
        HashMap<String, Object> res = new HashMap<>();
        res.put("openid", db.getUserId());
        res.put("unionid", db.get("unionid"));
        res.put("nickname", db.get("nickname"));
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        // The params are ignored here and onComplete always follows, whereas the real Platform
        // sends them to the platform and can report onError or onCancel.
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    private void signIn() {
        String key = name.startsWith("Wechat") ? "wx" : name.equals("SinaWeibo") ? "wb" : "qq";
        db.put("userID", "local-" + key + "-openid-1");
        db.put("token", "local-" + key + "-token-1");
        db.put("unionid", "local-" + key + "-unionid-1");
        db.put("nickname", "本机测试用户");
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    /** What a share carries; the stand-in keeps it as given. */
    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) { values.put("title", title); }
        public void setTitleUrl(String titleUrl) { values.put("titleUrl", titleUrl); }
        public void setText(String text) { values.put("text", text); }
        public void setUrl(String url) { values.put("url", url); }
        public void setImageUrl(String imageUrl) { values.put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { values.put("imagePath", imagePath); }
        public void setSite(String site) { values.put("site", site); }
        public void setSiteUrl(String siteUrl) { values.put("siteUrl", siteUrl); }
        public void setShareType(int shareType) { values.put("shareType", shareType); }
    }
}
