/*
 * The detail screen with showPictures overridden to do nothing, so no pictures are shown.
 */
package net.cylalix.app.eyu.ui.archives;

import android.widget.LinearLayout;

/** A text-only (log) post: the detail screen without pictures. */
public class ArchivesLogDetailActivity extends ArchivesDetailActivity {

	@Override
	protected void showPictures(LinearLayout container) {
	}
}
