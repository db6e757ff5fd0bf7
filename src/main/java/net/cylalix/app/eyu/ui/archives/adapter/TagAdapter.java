/*
 * Adapter listing ArchivesPublishType entries, one grid cell each, showing the entry's publishType
 * text in archives_tag_item.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesPublishType;

import java.util.List;

/** The categories a post can be moved to, one per grid cell. */
public class TagAdapter extends BaseAdapter {
	private final Context context;
	private final List<ArchivesPublishType> list;

	public TagAdapter(Context context, List<ArchivesPublishType> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused and only its text replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.archives_tag_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(list.get(position).getPublishType());
		return convertView;
	}
}
