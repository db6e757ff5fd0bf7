/*
 * Binds a flat contact list to a pinned-section ListView. Positions named in the section-position
 * list are header rows and all others are group rows. Header rows show only a name, stay pinned
 * and can't be clicked. Group rows show the name and an avatar, drawn by GroupImageUtils when a
 * group DAO is given. Both lists are held by reference, so the caller must keep them in step and
 * call notifyDataSetChanged after changing either.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.recast.db.greendao.CommonGroupBeanDao;
import net.cylalix.app.eyu.tim.timApp.utils.GroupImageUtils;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

/**
 * The user's groups as a pinned-section list: a row per group (its id is the contact's personId) with
 * the group's picture, made from its members when the group table is given, else the group icon.
 */
public class GroupHeaderAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	private final Context mContext;
	private final List<Contact> mListItems;
	private final List<Integer> mListSectionPos;
	private final CommonGroupBeanDao mGroupBeanDao;

	public GroupHeaderAdapter(Context context, List<Contact> list, List<Integer> listSectionPos, CommonGroupBeanDao groupBeanDao) {
		mContext = context;
		mListItems = list;
		mListSectionPos = listSectionPos;
		mGroupBeanDao = groupBeanDao;
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the contact's hashCode, not from the position.
		return mListItems.get(position).hashCode();
	}

	@Override
	public int getViewTypeCount() {
		// There are two view types, matching TYPE_ITEM and TYPE_SECTION, so ListView recycles
		// headers and rows separately and convertView always has the layout for the position's
		// type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header positions can't be clicked or selected.
		return !mListSectionPos.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact item = mListItems.get(position);
		boolean section = getItemViewType(position) == TYPE_SECTION;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(section ? R.layout.contact_section_item : R.layout.contact_child_item, null);
		}
		if (section) {
			((TextView) convertView.findViewById(R.id.section)).setText(item.getName());
			return convertView;
		}
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		RoundedImageView headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
		if (mGroupBeanDao != null) {
			// The contact's personId is used as the group id and passed with the image view and
			// its current size.
			GroupImageUtils.getGroupImageResource(mContext, mGroupBeanDao, item.getPersonId(), headimg,
					headimg.getWidth(), headimg.getHeight(), 0, R.drawable.ico_group, -1);
		} else {
			headimg.setImageResource(R.drawable.ico_group);
		}
		return convertView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stick to the top while the list scrolls.
		return TYPE_SECTION == viewType;
	}
}
