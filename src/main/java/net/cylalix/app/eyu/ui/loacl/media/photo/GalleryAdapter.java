/*
 * Shows a fixed list of gallery pictures behind a camera tile and reflects each picture's selected
 * flag in a check view. addAll replaces the list, while selectAll and updateSelection only flip
 * flags and leave the redraw to the caller. The check view's click asks the listener first and
 * then reads back ImageUtils.sImageItems, so the listener decides whether a picture ends up
 * picked.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid: position 0 is the camera tile, picture n is at n+1. In multiple pick a tap on a
 * picture's check area goes to OnItemCheckListener, which keeps the shared selection.
 */
public class GalleryAdapter extends BaseAdapter {
	private final Context mContext;
	private final ImageLoader imageLoader;
	/**
	 * Holds pictures only; the camera tile is not in it, which is why positions are shifted by one
	 * below.
	 */
	private final List<ImageItem> data = new ArrayList<ImageItem>();
	private boolean isActionMultiplePick;
	private OnItemCheckListener listener;

	public interface OnItemCheckListener {
		void onCheck(int position, ImageItem imageItem);
	}

	public GalleryAdapter(Context context, ImageLoader imageLoader) {
		this.mContext = context;
		this.imageLoader = imageLoader;
	}

	public void setOnItemCheckListener(OnItemCheckListener listener) {
		this.listener = listener;
	}

	public void setMultiplePick(boolean isMultiplePick) {
		this.isActionMultiplePick = isMultiplePick;
	}

	/**
	 * Replaces the list rather than appending to it; a null list leaves the grid with just the
	 * camera tile.
	 */
	public void addAll(List<ImageItem> files) {
		data.clear();
		if (files != null) {
			data.addAll(files);
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return data.isEmpty();
	}

	public void selectAll(boolean selection) {
		for (ImageItem item : data) {
			item.setSelected(selection);
		}
	}

	/** Marks the grid's picture with the same path as picked. */
	public void updateSelection(ImageItem imageItem) {
		for (ImageItem item : data) {
			if (item.getPath() != null && item.getPath().equals(imageItem.getPath())) {
				item.setSelected(true);
			}
		}
	}

	@Override
	public int getCount() {
		// One more than data for the camera tile, so an empty list still shows one cell.
		return data.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position == 0 ? null : data.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types stop the recycler from handing the camera tile's view to a picture cell
		// or the other way round, which is why position 0 can reuse convertView as it is.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			return convertView != null ? convertView
					: LayoutInflater.from(mContext).inflate(R.layout.gallery_camera_tile, parent, false);
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, parent, false);
		}
		final ImageItem item = data.get(position - 1);
		ImageView img = (ImageView) convertView.findViewById(R.id.imgQueue);
		View check = convertView.findViewById(R.id.imgQueueMultiSelected);
		check.setVisibility(isActionMultiplePick ? View.VISIBLE : View.GONE);
		check.setSelected(item.isSelected());
		// A new listener is set on every bind, so a recycled cell acts on the picture it now
		// shows, not on its old one.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCheck(position, item);
				}
				// contains uses ImageItem equality, which ImageItem does not override, so only the
				// very object held in the pick counts.
				item.setSelected(ImageUtils.sImageItems.contains(item));
				v.setSelected(item.isSelected());
			}
		});
		imageLoader.displayImage("file://" + item.getPath(), img, ImageUtils.displayOptions());
		return convertView;
	}
}
