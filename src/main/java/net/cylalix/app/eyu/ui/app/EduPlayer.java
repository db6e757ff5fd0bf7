/*
 * Builds a VideoView with standard playback controls, titles the screen with the resource name and
 * streams the file from DOWNADDRESS plus the resource id, starting playback at once.
 */
package net.cylalix.app.eyu.ui.app;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import net.cylalix.app.eyu.entity.ResourceEntity;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.HttpActions;

/**
 * Plays a micro-lesson video (the ResourceEntity extra "res") from the file service.
 */
public class EduPlayer extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ResourceEntity res = (ResourceEntity) getIntent().getSerializableExtra("res");
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		setContentView(videoView);
		setTitle(res.getResourceName());
		// The address is plain concatenation: the id is appended to HttpActions.DOWNADDRESS
		// unchanged.
		videoView.setVideoURI(Uri.parse(HttpActions.DOWNADDRESS + res.getId()));
		videoView.start();
	}
}
