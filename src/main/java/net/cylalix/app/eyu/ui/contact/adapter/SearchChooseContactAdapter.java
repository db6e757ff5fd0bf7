/*
 * Backs the search list of a people chooser. Positions in the section list are header rows with
 * fixed text. Every other position is a Contact row showing a highlighted name, an avatar and the
 * contact's checked state. Views are recycled through a SearchHolder tag, and which holder fields
 * are filled tells the two row types apart. The check box only mirrors Contact.isChecked, so
 * changing a choice means updating that field and refreshing the adapter.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;

/**
 * Search results of a people selection: a header row (a String in the list) and the matching people,
 * the search word coloured in each name, each with a check box the screen toggles.
 */
public class SearchChooseContactAdapter extends BaseAdapter {
	/**
	 * Only the fields for the holder's own row type are set; the rest stay null, and getView
	 * relies on that to tell a header from a person row.
	 */
	public static class SearchHolder {
		public TextView section;
		public CheckBox cb;
		public TextView name;
		public RoundedImageView headimg;
	}

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;

	private final Context mContext;
	private final List<Object> mItems;
	private final List<Integer> mSectionPos;
	private final String mKeyWord;

	public SearchChooseContactAdapter(Context context, List<Object> items, List<Integer> sectionPos, String keyWord) {
		mContext = context;
		mItems = items;
		mSectionPos = sectionPos;
		mKeyWord = keyWord;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types, so ListView passes back a convertView with the same layout for each position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows can't be clicked.
		return !mSectionPos.contains(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHolder holder;
		if (convertView == null) {
			holder = new SearchHolder();
			if (getItemViewType(position) == TYPE_SECTION) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_section_item, null);
				holder.section = (TextView) convertView.findViewById(R.id.section);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_row_item, null);
				holder.headimg = (RoundedImageView) convertView.findViewById(R.id.headimg);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
			}
			convertView.setTag(holder);
		} else {
			// A recycled view already carries its holder, so findViewById does not run again.
			holder = (SearchHolder) convertView.getTag();
		}
		Object item = mItems.get(position);
		if (holder.section != null) {
			holder.section.setText("联系人");
		} else if (item instanceof Contact) {
			Contact contact = (Contact) item;
			holder.name.setText(highlight(contact.getName()));
			// This is set on every bind so a recycled row never keeps another contact's check.
			holder.cb.setChecked(contact.isChecked);
			GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + contact.getPersonId())
					.error(R.drawable.ico_user_default_small).into(holder.headimg);
		}
		return convertView;
	}

	/** The name with every occurrence of the search word in the app colour. */
	private CharSequence highlight(String name) {
		// A null or empty name is returned unchanged. An empty key is skipped because the search
		// loop would never advance.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mKeyWord)) {
			return name;
		}
		SpannableStringBuilder text = new SpannableStringBuilder(name);
		// Matches are case-sensitive and non-overlapping. Each hit gets a new span, because
		// setting one span object again would only move it.
		for (int i = name.indexOf(mKeyWord); i >= 0; i = name.indexOf(mKeyWord, i + mKeyWord.length())) {
			text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_color)), i, i + mKeyWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return text;
	}
}
