/*
 * A Robolectric lifecycle plugin whose onSetupApplicationState runs before each test's Application
 * is set up. It resets process-wide static state, mostly by reflection on private static fields.
 * Any reflective failure, such as a renamed field, is rethrown as IllegalStateException, so test
 * setup stops instead of continuing with stale state.
 */
package net.cylalix.app.eyu;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test starts as a fresh install: the app's preference singleton still holds the last test's
 * Application and its preferences, so it is dropped before the next Application is created; the IM
 * events lose the last test's screens as observers; and
 * ButterKnife, which takes one click per frame, takes clicks again even if the last test ended mid-frame.
 * The host has no native library folder (the application's nativeLibraryDir is null here), so Fresco's
 * SoLoader runs in its own test mode, with no native library sources.
 */
public class FreshInstall implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Test mode is set before any other reset, ahead of the Application's creation.
        com.facebook.soloader.SoLoader.setInTestMode();
        try {
            java.lang.reflect.Field instance = EyuPreference.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Clears the static field itself (null target, null value), so no instance from the
            // last test remains.
            instance.set(null, null);
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Sets the static flag directly, whatever state the last test ended in.
            enabled.setBoolean(null, true);
            net.cylalix.app.eyu.tim.presentation.event.RefreshEvent.getInstance().deleteObservers();
            java.lang.reflect.Field messages = net.cylalix.app.eyu.tim.presentation.event.MessageEvent.class.getDeclaredField("instance");
            messages.setAccessible(true);
            // Read through the field instead of a getter, and cleared only when an earlier test
            // already created the instance.
            if (messages.get(null) != null) {
                ((java.util.Observable) messages.get(null)).deleteObservers();
            }
            net.cylalix.app.eyu.tim.presentation.event.GroupEvent.getInstance().deleteObservers();
        } catch (ReflectiveOperationException e) {
            // Wraps the checked reflective exception, so the plugin method needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
