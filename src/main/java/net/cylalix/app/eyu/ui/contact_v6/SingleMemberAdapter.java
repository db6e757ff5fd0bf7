/*
 * Binds a flat list of Contact rows to a PinnedSectionListView for picking a single member.
 * Positions listed in the section-position list render as pinned header rows, and every other
 * position uses the teacher row layout. getView inflates a layout once per recycled view, caches
 * its children in a ViewHolder, then fills the name, a Glide-loaded avatar and, in choose mode, a
 * selection icon. Row clicks go back to the hosting activity's itemClick. The constructor's
 * context must be a SingleMemberChooseActivity because it is cast to one.
 */
package net.cylalix.app.eyu.ui.contact_v6;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class SingleMemberAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_TEACHER = 1;
	private static final int TYPE_LINK = 2;
	private static final int TYPE_SECTION = 3;
	private static final int TYPE_MAX_COUNT = 4;
	Context mContext;
	LayoutInflater mLayoutInflater;
	List<Contact> mListItems;
	List<Integer> mListSectionPos;
	String groupMaster;
	ClassEntity classEntity;
	SingleMemberChooseActivity activity;
	boolean isChoose = false;

	public SingleMemberAdapter(Context context, List<Contact> listItems,
			List<Integer> listSectionPos, String groupMaster,
			ClassEntity classEntity, boolean isChoose) {

		mContext = context;
		// Throws ClassCastException if the context is any other kind of Context, since row clicks
		// call back into this activity.
		activity = (SingleMemberChooseActivity) mContext;
		mListItems = listItems;
		mListSectionPos = listSectionPos;
		this.groupMaster = groupMaster;
		this.isChoose = isChoose;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.classEntity = classEntity;
	}

	@Override
	public int getCount() {

		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position, which is what keeps
		// section headers from being clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Linear scan of the section positions on every call; for example, with sections [0, 5],
		// positions 0 and 5 are disabled and position 3 is enabled.
		return !mListSectionPos.contains(position);
	}

	@Override
	public int getViewTypeCount() {

		// The list keeps a separate recycle pool per type, so this count must be above every value
		// getItemViewType returns.
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {

		// With sections [0, 5], positions 0 and 5 get the section layout and every other position
		// gets the teacher layout.
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_TEACHER;
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Row ids come from Contact.hashCode rather than from the position.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Contact item = (Contact) getItem(position);
		final String personId = item.getPersonId();
		ViewHolder holder;
		// A recycled view is only handed back for the same view type, so its cached holder always
		// matches its layout.
		if (convertView == null) {
			holder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(
						R.layout.contact_section_item, null);
				holder.section = (TextView) convertView
						.findViewById(R.id.section);
				break;
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(
						R.layout.item_classmember_stu, null);
				holder.headimg = (RoundedImageView) convertView
						.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.v_down = convertView.findViewById(R.id.v_down);
				holder.ll_lower = convertView.findViewById(R.id.ll_lower);
				holder.iv_choose = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				break;
			case TYPE_TEACHER:
				convertView = mLayoutInflater.inflate(
						R.layout.item_classmember_teacher, null);
				holder.tv_groupMaster = (TextView) convertView
						.findViewById(R.id.tv_groupMaster);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.headimg = (RoundedImageView) convertView
						.findViewById(R.id.icon);
				holder.ll_lower = convertView.findViewById(R.id.ll_lower);
				holder.iv_choose = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				break;
			case TYPE_LINK:
				convertView = mLayoutInflater.inflate(
						R.layout.item_linkinfo, null);
				holder.headimg = (RoundedImageView) convertView
						.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ll_lower = convertView.findViewById(R.id.ll_lower);
				holder.iv_choose = (ImageView) convertView
						.findViewById(R.id.iv_choose);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each layout fills only some holder fields, so every field is null-checked before use.
		if (holder.section != null)
			holder.section.setText(item.getName());
		if (holder.name != null)
			holder.name.setText(item.getName());
		if (holder.tv_groupMaster != null)
			holder.tv_groupMaster.setText("");
		if (holder.headimg != null) {
			// An empty person id skips avatar loading, and the view keeps whatever image it
			// already had.
			if (!TextUtils.isEmpty(personId)) {
				// One fixed person-id literal shows a local group drawable; any other id loads its
				// avatar from the query URL plus the id, with a default icon while loading and on
				// error.
				if ("所有人".equals(personId)) {
					holder.headimg.setImageResource(R.drawable.contanct_group);
				} else
					GlideLoader
							.with(mContext)
							.load(HttpActions.QUERYHEADBYID + item.getPersonId())
							.asBitmap()
							.error(R.drawable.ico_user_default_small)
							.placeholder(R.drawable.ico_user_default_small)
							.signature(GlideCacheRefreshTime.getSignature())
							.diskCacheStrategy(CacheStrategy.ALL)
							.into(holder.headimg);
			}
		}
		if (holder.ll_lower != null) {
			// The listener is reattached on every bind so it captures this position's contact
			// rather than the one a recycled view last showed.
			holder.ll_lower.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					// In choose mode, unselectable contacts are ignored; outside choose mode,
					// every click reaches the activity.
					if (isChoose && item.unSelected) {
						// contacts that cannot be selected ignore the click
					} else
						activity.itemClick(item);
					// Click tracking runs whether or not the click was forwarded.
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		// Only the student layout has this arrow, and it is always hidden.
		if (holder.v_down != null)
			holder.v_down.setVisibility(View.GONE);

		if (holder.iv_choose != null) {
			if (isChoose) {
				holder.iv_choose.setVisibility(View.VISIBLE);
				// Unselectable contacts show a fixed drawable; the others use a selector whose
				// selected state is reset from isChecked on every bind.
				if (item.unSelected) {
					holder.iv_choose
							.setImageResource(R.drawable.archives_range_select_class3);
				} else {
					holder.iv_choose
							.setImageResource(R.drawable.radio_notify_selector);
					holder.iv_choose.setSelected(item.isChecked);
				}
			} else {
				holder.iv_choose.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Turns the arrow 180 degrees when the contact has hasSelected set, and back to 0 otherwise.
	 */
	private void initRecycler(Contact item, View vDown) {
		if (item.hasSelected) {
			vDown.setRotation(180);
		} else
			vDown.setRotation(0);
	}

	/**
	 * Caches one row's child views so getView does not repeat findViewById when a view is
	 * recycled.
	 */
	public static class ViewHolder {
		public TextView section;

		public RoundedImageView headimg;

		public TextView name;

		public View v_down;

		public View ll_lower;

		ImageView iv_choose;

		TextView tv_groupMaster;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section header rows stay pinned at the top while the list scrolls.
		return TYPE_SECTION == viewType;
	}

}
