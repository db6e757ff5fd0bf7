/*
 * Feeds a pinned-section contact list in which the positions named in the section-position list
 * become non-clickable header rows and all other positions become contact rows with avatar, name
 * and a teacher badge. Tapping a contact row opens a one-to-one chat when the host activity's
 * choose type is 0; otherwise it toggles the contact's checked flag and mirrors it into the shared
 * ClassChooseManager singleton before posting a change event on EventBus. The item list and
 * section-position list are kept by reference, so every index in the section list must also be a
 * valid index into the item list.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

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

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.tim.timApp.ui.C2CChatActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassInfoChooseActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;

import org.greenrobot.eventbus.EventBus;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class PinnedTeacherAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	ClassChooseManager manager;
	boolean enableDelete;

	/**
	 * Indices into mListItems of the first row of each section; contains() scans this list
	 * linearly for every type and enabled check.
	 */
	List<Integer> mListSectionPos;
	List<Contact> mListItems;
	LayoutInflater mLayoutInflater;
	ClassInfoChooseActivity mContext;

	/**
	 * View type ids; TYPE_MAX_COUNT of 2 gives headers and contact rows separate recycle pools,
	 * which getView relies on when it reuses a convertView's holder.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	/**
	 * 通讯录
	 * 
	 * @param context
	 * @param listItems
	 * @param listSectionPos
	 *            各个分类首个元素的下标数组
	 */
	public PinnedTeacherAdapter(ClassInfoChooseActivity context, List<Contact> listItems,
			List<Integer> listSectionPos) {
		mContext = context;
		mListItems = listItems;
		mListSectionPos = listSectionPos;
		manager = ClassChooseManager.getInstance();
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Must be false, or the ListView skips isEnabled and lets header rows be tapped.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (mListSectionPos.contains(position))
			return false;
		return true;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;

	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only as stable as Contact's hashCode.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contact item = (Contact) getItem(position);

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// Each branch fills only its own holder fields and leaves the others null; the null
			// checks below use that to decide which binding applies.
			switch (getItemViewType(position)) {
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
				holder.section = (TextView) convertView.findViewById(R.id.section);
				break;
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.item_some_class, null);
				holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ll_lower = convertView.findViewById(R.id.ll_lower);
				holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
				// Checkbox visibility is set only at inflation, so a recycled row keeps whatever
				// choose type was current when it was first created.
				if (mContext.getChooseType() == 0) {
					holder.iv_choose.setVisibility(View.GONE);
				} else {
					holder.iv_choose.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder.section != null) {
			// Header text is the getZimu value, falling back to the contact's name when that is
			// empty; for example, zimu "" and name "A" shows "A".
			String zimu = item.getZimu();
			if (TextUtils.isEmpty(zimu)) {
				zimu = item.getName();
			}
			holder.section.setText(zimu);
		}

		if (holder.name != null) {
			holder.name.setText(item.getName());
			String userType = item.getUserType();
			// The badge is cleared explicitly in the else branch because a recycled row may still
			// carry one from a previous teacher.
			if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())) {
				holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
			} else {
				holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
		String personId = item.getPersonId();
		// The avatar URL is the head-query prefix plus personId; rows with an empty personId skip
		// loading entirely.
		if (holder.headimg != null && !TextUtils.isEmpty(personId)) {

			holder.headimg.setVisibility(View.VISIBLE);
			GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.getPersonId()).error(R.drawable.ico_user_default_small)
					.diskCacheStrategy(CacheStrategy.ALL).into(holder.headimg);
		}

		if (holder.ll_lower != null) {
			// The container's selected state mirrors isChecked, which is what shows the choice on
			// screen.
			holder.ll_lower.setSelected(item.isChecked);

			// A fresh listener is attached on every bind and captures the current item, so a
			// recycled row always acts on the contact it now shows.
			holder.ll_lower.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					if (mContext.getChooseType() == 0) {
						JyUser jyUser = EyuApplication.I.getJyUser();
						// The chat identity is platform code followed by personId, using the
						// signed-in user's code when the contact has none; for example, code "X"
						// and personid "42" give "X42".
						String identity = EmptyUtils.isEmpty(item.getLoginPlatformCode()) ? jyUser.getLoginPlatformCode() : item.getLoginPlatformCode();
						String personid = item.getPersonId();
						identity += personid;
						C2CChatActivity.navToChat(mContext, identity, item.getName());
                        EventBus.getDefault().post("person_chat_selected");
					} else {
						revertChoose(v, item);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView section;
		public TextView name;
		public RoundedImageView headimg;
		public View ll_lower;
		public ImageView iv_choose;
	}

	/**
	 * Flips the checked flag and adds it to or removes it from the shared manager so the choice is
	 * visible outside this adapter. It then updates the tapped view directly instead of refreshing
	 * the list, and broadcasts the change.
	 */
	private void revertChoose(View v, Contact item) {
		item.isChecked = !item.isChecked;
		if (item.isChecked) {
			manager.add(item);
		} else {
			manager.remove(item);
		}

		v.setSelected(item.isChecked);

		EventBus.getDefault().post("classInfo_choose_change");
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stick to the top while scrolling.
		return TYPE_SECTION == viewType;
	}
}
