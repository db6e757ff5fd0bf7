// Stands in for Tencent IM SDK's TIMMessageOfflinePushSettings: the push shown to an offline receiver.
// Nothing is pushed here; the settings stay on the message.
package com.tencent.imsdk;

/**
 * Only the enabled flag can be read back here, unlike the Tencent IM SDK, which also has getters
 * for the description, ext and Android settings.
 */
public class TIMMessageOfflinePushSettings {
    private boolean enabled = true;
    private String descr;
    private byte[] ext;
    private AndroidSettings androidSettings;

    public TIMMessageOfflinePushSettings setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public TIMMessageOfflinePushSettings setDescr(String descr) {
        this.descr = descr;
        return this;
    }

    public TIMMessageOfflinePushSettings setExt(byte[] ext) {
        this.ext = ext;
        return this;
    }

    public TIMMessageOfflinePushSettings setAndroidSettings(AndroidSettings settings) {
        androidSettings = settings;
        return this;
    }

    public enum NotifyMode {
        Normal, Custom
    }

    public static class AndroidSettings {
        private String title;
        private NotifyMode notifyMode = NotifyMode.Normal;

        public AndroidSettings setTitle(String title) {
            this.title = title;
            return this;
        }

        public AndroidSettings setNotifyMode(NotifyMode mode) {
            notifyMode = mode;
            return this;
        }
    }
}
