/*
 * A screen with no view of its own: it picks a URL list, opens SpatialImagePreviewActivity at a
 * clamped position, and always finishes itself, whether or not a preview was opened.
 */
package net.cylalix.app.eyu.ui.archives;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.cylalix.app.eyu.db.ArchivesShow;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;

import java.util.ArrayList;

/**
 * Full-size view of a post's pictures: the JSON list in the ArchivesShow's picUrl (or "imgurls"),
 * opened at "index" in the picture preview.
 */
public class ArchivesImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<String> urls = imageUrls();
		if (!urls.isEmpty()) {
			// The index is forced into range: with 3 URLs, index 7 becomes 2 and -1 becomes 0.
			int index = Math.max(0, Math.min(getIntent().getIntExtra("index", 0), urls.size() - 1));
			SpatialImagePreviewActivity.launch(this, urls, index);
		}
		finish();
	}

	ArrayList<String> imageUrls() {
		// An explicit "imgurls" list takes precedence over the post's picUrl.
		ArrayList<String> urls = getIntent().getStringArrayListExtra("imgurls");
		if (urls != null) {
			return urls;
		}
		ArchivesShow show = (ArchivesShow) getIntent().getSerializableExtra(ArchivesShow.class.getSimpleName());
		if (show != null && !TextUtils.isEmpty(show.getPicUrl())) {
			try {
				ArrayList<String> list = new Gson().fromJson(show.getPicUrl(), new TypeToken<ArrayList<String>>() {
				}.getType());
				if (list != null) {
					return list;
				}
			} catch (Exception e) {
				// Malformed picUrl JSON is only logged, then the empty-list fallback below
				// applies.
				e.printStackTrace();
			}
		}
		// Returns an empty list rather than null, so onCreate just finishes.
		return new ArrayList<String>();
	}
}
