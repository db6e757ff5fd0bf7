/*
 * An adapter over a list the caller owns and changes. Every row inflates one layout with two
 * parts, the history divider and the message body, and isHistoryItem decides which part shows.
 */
package net.cylalix.app.eyu.ui.archives.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ArchivesMessage;

import java.util.List;

/**
 * The class circle's message list (comments and likes on one's posts): who, what, and the post
 * it was about; a history item is the divider before older messages.
 */
public class ArchivesMessageAdapter extends BaseAdapter {
	private final Context context;
	private final List<ArchivesMessage> list;

	public ArchivesMessageAdapter(Context context, List<ArchivesMessage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.archives_message_item, parent, false);
		}
		ArchivesMessage m = list.get(position);
		View history = convertView.findViewById(R.id.tv_history);
		View body = convertView.findViewById(R.id.layout_message);
		// Both visibilities are set on every bind because a recycled row may last have shown the
		// other kind of item.
		history.setVisibility(m.isHistoryItem() ? View.VISIBLE : View.GONE);
		body.setVisibility(m.isHistoryItem() ? View.GONE : View.VISIBLE);
		// Texts are set only for message rows; a divider row keeps its hidden body's old texts.
		if (!m.isHistoryItem()) {
			((TextView) convertView.findViewById(R.id.tv_from_name)).setText(m.getFromName());
			((TextView) convertView.findViewById(R.id.tv_content)).setText(m.getContent());
			((TextView) convertView.findViewById(R.id.tv_groupup_content)).setText(m.getGroupupContent());
		}
		return convertView;
	}
}
