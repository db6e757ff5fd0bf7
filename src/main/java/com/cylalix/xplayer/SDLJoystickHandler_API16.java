/*
 * Prefers the InputDevice descriptor available from Jelly Bean, falling back to the parent class's
 * value when it is null or empty.
 */
package com.cylalix.xplayer;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.InputDevice;

class SDLJoystickHandler_API16 extends SDLJoystickHandler_API12 {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public String getJoystickDescriptor(InputDevice joystickDevice) {
		String result = joystickDevice.getDescriptor();
		if (result == null || result.isEmpty()) {
			result = super.getJoystickDescriptor(joystickDevice);
		}
		return result;
	}
}
