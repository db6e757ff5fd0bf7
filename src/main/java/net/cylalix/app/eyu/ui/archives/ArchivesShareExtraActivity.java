/*
 * Turns a GuidanceExtraBean into a new ArchivesShow marked as a content-URL post and hands it to
 * ArchivesPublishLinkActivity.launch. The class is not an activity itself.
 */
package net.cylalix.app.eyu.ui.archives;

import android.content.Context;
import android.text.TextUtils;

import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.entity.GuidanceExtraBean;

/**
 * Shares a homework attachment to the class circle: the attachment becomes a link post (title its
 * name, link its preview or download address) written on the link publish screen.
 */
public class ArchivesShareExtraActivity {

	public static void launch(Context context, GuidanceExtraBean extra) {
		ArchivesShow show = new ArchivesShow();
		show.setTitle(extra.getResourceName());
		show.setIntroduce(extra.getResourceExt());
		show.setIsContentUrl("1");
		// The preview URL is preferred; the download URL is used when the preview URL is null or
		// empty.
		show.setContentUrl(TextUtils.isEmpty(extra.getFilePreUrl()) ? extra.getDownloadUrl() : extra.getFilePreUrl());
		// Both picture fields are set to empty strings, so the link post carries no pictures.
		show.setPicUrl("");
		show.setSmallPicUrl("");
		ArchivesPublishLinkActivity.launch(context, show);
	}
}
