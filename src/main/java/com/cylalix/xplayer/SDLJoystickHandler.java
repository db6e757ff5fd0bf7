/*
 * No-op joystick handler: motion events are never consumed and polling does nothing.
 */
package com.cylalix.xplayer;

import android.view.MotionEvent;

/**
 * Simple nop stub
 *
 */
class SDLJoystickHandler {

	public boolean handleMotionEvent(MotionEvent event) {
		return false;
	}

	public void pollInputDevices() {
	}
}
