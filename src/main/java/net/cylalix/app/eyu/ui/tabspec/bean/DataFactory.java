package net.cylalix.app.eyu.ui.tabspec.bean;

import com.blankj.utilcode.util.SPUtils;

import net.cylalix.app.eyu.entity.JyUser;

/**
 * The red dots of the workbench apps. An app's content names why it shows a dot: "create" + id
 * when the app was changed since the user last opened it, "native_820" for unread class-circle
 * news, or the key of an unread app message. Opening the app clears the reason.
 */
public class DataFactory {
    private static final String SEEN = "app_seen_";
    private static final String ARCHIVE_UNREAD = "archive_unread";
    private static final String APP_MSG_UNREAD = "app_msg_unread_";

    /** Sets channel.content to the reason of its dot, or leaves it as it is. */
    public static void showDot(JyUser user, MyChannel channel) {
        if (user == null || channel == null || channel.id == null) {
            return;
        }
        SPUtils sp = SPUtils.getInstance();
        if (channel.appportalurl != null && channel.appportalurl.endsWith("native_820")) {
            if (sp.getBoolean(ARCHIVE_UNREAD)) {
                channel.content = "native_820";
            }
            return;
        }
        String key = SEEN + user.getPersonid() + "_" + channel.id;
        long seen = sp.getLong(key);
        if (seen < 0) {
            // first sight of the app: remember it, nothing new yet
            sp.put(key, channel.updatetime);
        } else if (channel.updatetime > seen) {
            channel.content = "create" + channel.id;
        } else if (!android.text.TextUtils.isEmpty(channel.appid) && sp.getBoolean(APP_MSG_UNREAD + channel.appid)) {
            channel.content = channel.appid;
        }
    }

    public static void saveNewUpdate(JyUser user, MyChannel channel) {
        SPUtils.getInstance().put(SEEN + user.getPersonid() + "_" + channel.id, channel.updatetime);
    }

    public static void setArchiveMessageHasRead() {
        SPUtils.getInstance().put(ARCHIVE_UNREAD, false);
    }

    public static void setAppMessageHasRead(String content) {
        SPUtils.getInstance().put(APP_MSG_UNREAD + content, false);
    }
}
