/*
 * Renders a pinned-section choice list of groups, with name headers and checkable rows. Positions
 * in mListSectionPos become headers that show the entry's name. Other rows show the name, a local
 * photo file or a group icon, and a checkbox. The checkbox state comes from the caller's setList,
 * which is held by reference. Changes to setList appear in the rows once the list view redraws
 * them.
 */
package net.cylalix.app.eyu.ui.contact.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;

public class GroupChooseAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	/**
	 * Only the fields of the inflated layout are set; getView's null checks on them decide what
	 * each row binds.
	 */
	public static class ViewHolder {
		public TextView section;
		public CheckBox cb;
		public TextView name;
		public RoundedImageView headimg;
	}
	
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SECTION = 1;
	private final static int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	int mCurrentSectionPosition = 0;
	int mNextSectionPostion = 0;
	Context mContext;
	List<Contact> mListItems;
	List<Integer> mListSectionPos;
	/**
	 * Contacts currently chosen. getView first tests membership with contains, then reads
	 * isSelected from the first entry whose name matches.
	 */
	List<Contact> setList;
	LayoutInflater mLayoutInflater;

	public GroupChooseAdapter(Context context, List<Contact> list,
			List<Integer> listSectionPos, List<Contact> setList) {
		this.mContext = context;
		this.mListItems = list;
		this.mListSectionPos = listSectionPos;
		this.setList = setList;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mListItems.size();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		boolean sectionPositionLocation = mListSectionPos.contains(position);
		return !sectionPositionLocation;
	}

	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	public Object getItem(int position) {
		return mListItems.get(position);
	}

	public long getItemId(int position) {
		return mListItems.get(position).hashCode();
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Contact itms = (Contact) getItem(position);
		ViewHolder holder = null;
		   if (convertView == null) 
		   {
			   holder = new ViewHolder();
			   int type = getItemViewType(position);
			   switch (type) {
			   case TYPE_ITEM:
				   convertView = mLayoutInflater.inflate(R.layout.choose_row_item, null);
				   holder.headimg=(RoundedImageView) convertView.findViewById(R.id.headimg);
				   holder.name = (TextView) convertView.findViewById(R.id.name);
				   holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
				   break;
			   case TYPE_SECTION:
				   convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
				   holder.section = (TextView) convertView.findViewById(R.id.section);
				   break;
			   }
			   convertView.setTag(holder);
		   }else {
			   holder = (ViewHolder) convertView.getTag();
		   }
		   
		   // Headers here show the entry's name rather than a letter.
		   if (holder.section != null) {
			   String realName = itms.getName();
			   holder.section.setText(realName);
		   }
		   
		   if (holder.name != null) {
			   holder.name.setText(itms.getName());
		   }
		   
		   String photoNo = itms.getPhoto();
		   if (holder.headimg != null) {
			   if(!TextUtils.isEmpty(photoNo)&&new File(photoNo).exists())
			   {
				   photoNo="file://"+photoNo;
				   ImageLoader.getInstance().displayImage(photoNo, holder.headimg, displayOptions());
			   }else {
				   // A missing or absent photo shows the group icon.
				   holder.headimg.setImageResource(R.drawable.ico_group);
			   }
		   }
		   
		   if (holder.cb != null) {
			   boolean select = false;
			   boolean bool;
			   // Membership depends on Contact.equals.
			   boolean isCheck = setList.contains(itms);
			   if(isCheck)
			   {
				   // Only a non-empty name that matches counts, and the loop stops at the first
				   // match. If no name matches, select stays false.
				   for(int i = 0; i < setList.size(); i ++){
					   if(!TextUtils.isEmpty(setList.get(i).getName()) && setList.get(i).getName().equals(itms.getName())){
						   select = setList.get(i).getIsSelected();
						   break;
					   }
				   }
				   bool=select;
				   // Both branches check the box; only the drawable differs, radio_def_selector
				   // when isSelected and radio_selector otherwise.
				   if(bool){
					   holder.cb.setChecked(true);
					   holder.cb.setButtonDrawable(R.drawable.radio_def_selector);
				   }else {
					   holder.cb.setChecked(true);
					   holder.cb.setButtonDrawable(R.drawable.radio_selector);
				   }
			   }else{
				   // A contact not in setList is shown unchecked with the plain selector.
				   holder.cb.setChecked(false);
				   holder.cb.setButtonDrawable(R.drawable.radio_selector);
			   }
		   }
		   
		return convertView;
	}
	   
	/**
	 * Uses the group icon while loading, for an empty URI and on failure. Each call builds a new
	 * options object.
	 */
	public DisplayImageOptions displayOptions(){
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
			b.cacheInMemory(true);
			b.cacheOnDisk(true);
			b.considerExifParams(true);
			b.resetViewBeforeLoading(true);
			b.showImageOnLoading(R.drawable.ico_group);
			b.showImageForEmptyUri(R.drawable.ico_group);
			b.showImageOnFail(R.drawable.ico_group);
			b.bitmapConfig(Bitmap.Config.RGB_565);
			return b.build();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return TYPE_SECTION == viewType;
	}
}
