/*
 * Binds a contact list into a pinned-section list view: every index in mListSectionPos is drawn as
 * a header row, and every other index is drawn as a contact row. A contact row shows the name, a
 * teacher marker, an avatar and a dial button. Header rows are Contact entries too, and getView
 * reads their letter from the same list. Section positions are disabled for clicks and are
 * reported as pinned. The caller supplies both lists and must keep the section indices valid
 * against the contact list, because setList swaps only the contacts.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class ChatPinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter  {
	/**
	 * Caches view lookups per row; only the fields of the inflated layout are filled, so getView
	 * uses null checks on them to tell header rows from contact rows.
	 */
	public static class ViewHolder {
		public TextView section;
		public TextView name;
		public RoundedImageView headimg;
		public RoundedImageView headimg2;
		public TextView icon_name;
		public ImageButton dialNum;
		public RelativeLayout root;
	}
	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	/**
	 * Two view types let the list recycle header and contact views separately, which getView
	 * relies on when it trusts a recycled convertView's holder to match the position's type.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	private Context mContext;
	private List<Contact> mListItems;
	/**
	 * Indices into mListItems that are headers; each contains call scans the whole list.
	 */
	private List<Integer> mListSectionPos;
	private LayoutInflater mLayoutInflater;

	public ChatPinnedAdapter(Context context, List<Contact> list,
			List<Integer> listSectionPos) {
		this.mContext = context;
		this.mListItems = list;
		this.mListSectionPos = listSectionPos;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Header rows return false, so they cannot be clicked or selected.
		boolean sectionPositionLocation = mListSectionPos.contains(position);
		return !sectionPositionLocation;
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
		// The id comes from the Contact's hashCode, so two contacts with equal hashes get equal
		// ids.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Contact itms = (Contact) getItem(position);
		ViewHolder holder = null;
		String personId=itms.getPersonId();
		if (convertView == null) 
		{
			holder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.add_often_contact_item, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
				holder.dialNum=(ImageButton) convertView.findViewById(R.id.dialNum);
				holder.root = (RelativeLayout) convertView.findViewById(R.id.contact_root);
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
				holder.section = (TextView) convertView
						.findViewById(R.id.section);
				break;
			}
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		   

			// For example, zimu "A" shows "A", while an empty zimu or "#" falls back to the
			// contact's name.
			if (holder.section != null) {
				String section = itms.getZimu();
				if(TextUtils.isEmpty(section) || section.equals("#")){
					section = itms.getName();
				}
				holder.section.setText(section);
			}
			
			String realName = itms.getName();
			if (holder.name != null) {
				holder.name.setText(realName);
				String userType = itms.getUserType();
				// The else branch clears the drawable so a recycled row does not keep a previous
				// teacher's marker.
				if(!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString()))
				{
					holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
				}else {
					holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}

			// With no personId the avatar is reset to the default, so a reused row does not keep
			// the previous contact's image.
			if (holder.headimg != null
					&& !TextUtils.isEmpty(personId)) 
			{
				// The avatar URL is QUERYHEADBYID followed by the personId.
				ImageLoader.getInstance().displayImage(
						HttpActions.QUERYHEADBYID + personId,
						holder.headimg, displayOptions());
			} else if (holder.headimg != null) {
				ImageLoader.getInstance().cancelDisplayTask(holder.headimg);
				holder.headimg.setImageResource(R.drawable.ico_user_default_small);
			}
			final String mobnum=itms.getMobnum();
			if(holder.dialNum!=null){
	            // The listener is set again on every bind so it captures this row's number rather
	            // than the number of the row the view last showed.
	            if(TextUtils.isEmpty(mobnum)){
	            	holder.dialNum.setVisibility(View.GONE);
				}else{
					holder.dialNum.setVisibility(View.VISIBLE);
					holder.dialNum.setOnClickListener(new View.OnClickListener() {
						@Override
						@SensorsDataInstrumented
						public void onClick(View v) {
							 // ACTION_DIAL opens the dialer with the number filled in; it does not
							 // place the call.
							 Uri datea = Uri.parse("tel:" + mobnum);
					         mContext.startActivity(new Intent(Intent.ACTION_DIAL,datea));
					         SensorsDataAutoTrackHelper.trackViewOnClick(v);
						}
					});
				}
				// Runs after the visibility set above, so when the user's secret-info flag is on,
				// the button is hidden even if a number exists.
				if(EyuApplication.I.getJyUser().isSecretInfo()){
					holder.dialNum.setVisibility(View.GONE);
				}
			}
		return convertView;
	}
	
	/**
	 * Shows the small default avatar while loading, for an empty URI and on failure.
	 * resetViewBeforeLoading clears a recycled view first. RGB_565 uses 2 bytes per pixel instead
	 * of 4 for ARGB_8888.
	 */
	public static DisplayImageOptions displayOptions(){
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.cacheInMemory(true);
			b.cacheOnDisk(true);
			b.considerExifParams(true);
			b.resetViewBeforeLoading(true);
			b.showImageOnLoading(R.drawable.ico_user_default_small);
			b.showImageForEmptyUri(R.drawable.ico_user_default_small);
			b.showImageOnFail(R.drawable.ico_user_default_small);
			b.bitmapConfig(Bitmap.Config.RGB_565);
			return b.build();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only header rows stay pinned at the top while scrolling.
		return TYPE_SECTION == viewType;
	}
	
	/**
	 * 重新设置值刷新
	 * */
	public void setList(List<Contact> itms){
		// Section positions are left unchanged, so the caller must pass a list whose header
		// indices still match mListSectionPos.
		this.mListItems = itms;
		notifyDataSetChanged();
	}
	
}
