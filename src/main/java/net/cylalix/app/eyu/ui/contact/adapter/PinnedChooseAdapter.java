/*
 * Adds section letters and avatars to the selection rows built by GroupChooseAdapter. The parent
 * builds the row and its ViewHolder tag first; this method then fills in the section letter and
 * loads the avatar by person id.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 * Selection list of people with letter sections: the group selection list with each section titled
 * by its letter and each row showing the person's avatar.
 */
public class PinnedChooseAdapter extends GroupChooseAdapter {

	public PinnedChooseAdapter(Context context, List<Contact> list, List<Integer> listSectionPos, List<Contact> setList) {
		super(context, list, listSectionPos, setList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Contact item = (Contact) getItem(position);
		ViewHolder holder = (ViewHolder) view.getTag();
		// A non-null section view marks a header row; an empty letter leaves the text the parent
		// set.
		if (holder.section != null && !TextUtils.isEmpty(item.getZimu())) {
			holder.section.setText(item.getZimu());
		}
		if (holder.headimg != null && !TextUtils.isEmpty(item.getPersonId())) {
			// Loads the avatar from the head-image address plus the person id, and shows the small
			// default user icon if loading fails.
			GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.getPersonId())
					.error(R.drawable.ico_user_default_small).into(holder.headimg);
		}
		return view;
	}
}
