/*
 * Callback through which captured audio bytes are handed to a consumer.
 */
package com.cylalix.rtmpstreamer;

public interface AudioCallback 
{
	public void onAudioCallback(byte[] data, int len);
}
