/*
 * Callbacks fired when the decline, accept or record button is clicked.
 */
package com.cylalix.eschoolbag.mobclass.ui.media.videocapture.view;

public interface RecordingButtonInterface {

	public void onDeclineButtonClicked();

	public void onAcceptButtonClicked();

	public void onRecordButtonClicked();
}
