/*
 * Uses the device's name as the joystick descriptor, so two devices with the same name share one
 * descriptor.
 */
package com.cylalix.xplayer;

import android.view.InputDevice;

/**
 * Joystick handling from Android 3.1: a joystick is named by its device name.
 */
public class SDLJoystickHandler_API12 extends SDLJoystickHandler {

    public String getJoystickDescriptor(InputDevice joystickDevice) {
        return joystickDevice.getName();
    }
}
