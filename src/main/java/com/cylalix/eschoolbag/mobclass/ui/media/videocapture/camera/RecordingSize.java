/*
 * Mutable holder pairing a recording width with a height, both public fields.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.camera;

public class RecordingSize {

	public int width;
	public int height;

	public RecordingSize(int widht, int height) {
		super();
		this.width = widht;
		this.height = height;
	}

}
