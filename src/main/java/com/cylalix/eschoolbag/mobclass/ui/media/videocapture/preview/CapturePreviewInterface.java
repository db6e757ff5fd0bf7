/*
 * Callback through which a capture preview reports that it has failed.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.preview;

public interface CapturePreviewInterface {
	public void onCapturePreviewFailed();
}
