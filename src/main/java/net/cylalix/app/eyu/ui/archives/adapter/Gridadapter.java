/*
 * Adapter over a list of thumbnail URLs with an optional matching list of big pictures. Each cell
 * loads its image through Universal Image Loader with ArchivesUtil's default options. A tap opens
 * SpatialImagePreviewActivity at the tapped position.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.archives.views.ArchivesUtil;
import net.cylalix.app.eyu.ui.spatial.view.SpatialImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of a post: small pictures (local files when isLocal); a tap opens the preview of
 * the big pictures (burls) when given, else of the small ones.
 */
public class Gridadapter extends BaseAdapter {
	private final Context context;
	private final List<String> images;
	private final List<String> burls;
	private final boolean isLocal;

	public Gridadapter(Context context, List<String> images, List<String> burls, boolean isLocal) {
		this.context = context;
		this.images = images;
		this.burls = burls;
		this.isLocal = isLocal;
	}

	@Override
	public int getCount() {
		// A null image list gives an empty grid instead of throwing.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.archives_grid_item, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_grid_image);
		String url = images.get(position);
		ImageLoader.getInstance().displayImage(isLocal && !url.startsWith("file://") ? "file://" + url : url, iv,
				ArchivesUtil.defaultOptions());
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The big list is used only when its size matches the thumbnails, so the tapped
				// position points at the same picture. It is copied into a fresh ArrayList for the
				// preview.
				List<String> big = burls != null && burls.size() == images.size() ? burls : images;
				SpatialImagePreviewActivity.launch(context, new ArrayList<String>(big), position);
			}
		});
		return convertView;
	}
}
