/*
 * Checked exception with no message or cause, so its type alone carries the meaning.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.recorder;

@SuppressWarnings("serial")
public class AlreadyUsedException extends Exception {
	public AlreadyUsedException() {

	}
}
