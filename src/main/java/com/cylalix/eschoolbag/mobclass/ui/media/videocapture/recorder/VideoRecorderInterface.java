/*
 * Callbacks a video recorder uses to report start, failure, success and stop; failure and stop
 * carry a message string.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.recorder;

public interface VideoRecorderInterface {

	public void onRecordingStarted();

	public void onRecordingFailed(String message);

	public void onRecordingSuccess();

	public void onRecordingStopped(String message);
}
