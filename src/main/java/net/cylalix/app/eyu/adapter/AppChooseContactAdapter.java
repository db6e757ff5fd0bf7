/*
 * Shows a mixed list of ContactItem rows with one layout. getView reads each row's type and hides
 * either the letter header or the name, check box and avatar. Section rows are disabled, so only
 * contact rows can be clicked. The list is held by reference, so changes made by its owner show
 * after notifyDataSetChanged.
 */
package net.cylalix.app.eyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;

/**
 * The contacts to share a teaching article with: letter headers and contacts with a check box
 * showing whether the contact is chosen.
 */
public class AppChooseContactAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final List<ContactItem> items;

	public AppChooseContactAdapter(Context context, List<ContactItem> items) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ContactItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types, so the list recycles header rows only into header rows and contact rows
		// only into contact rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The type value, 0 or 1, is used directly as the view type and must stay below
		// getViewTypeCount.
		return items.get(position).type;
	}

	@Override
	public boolean isEnabled(int position) {
		return items.get(position).type == ContactItem.ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_row_item, parent, false);
		}
		ContactItem item = items.get(position);
		boolean section = item.type == ContactItem.SECTION;
		TextView sectionView = (TextView) convertView.findViewById(R.id.section);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
		// All four visibilities are set on every bind, so a recycled row never keeps the state of
		// its earlier item.
		sectionView.setVisibility(section ? View.VISIBLE : View.GONE);
		name.setVisibility(section ? View.GONE : View.VISIBLE);
		cb.setVisibility(section ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.headimg).setVisibility(section ? View.GONE : View.VISIBLE);
		if (section) {
			// Section rows carry no member, so organize is read only in the contact branch.
			sectionView.setText(String.valueOf(item.zimu));
		} else {
			name.setText(item.organize.getName());
			// The box mirrors the member's choose flag; it is set here but never read back.
			cb.setChecked(item.organize.isChoose());
		}
		return convertView;
	}
}
