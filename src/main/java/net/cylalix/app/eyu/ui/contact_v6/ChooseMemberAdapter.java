/*
 * Feeds a PinnedSectionListView from one flat Contact list, where the indexes in sectionPos are
 * header rows that stay pinned while scrolling. Rows come in four view types: header, student
 * (user type "0"), teacher (any other user type) and link member. getView inflates a layout only
 * when no recycled view is supplied and caches its child views in a ViewHolder. Fields that a
 * layout lacks stay null, and each binding step is skipped for a null field, so one path binds all
 * four types. Row taps go to the activity's itemClick, arrow taps toggle the contact's hasSelected
 * and call refreshData, and in choose mode a check icon reflects isChecked or marks unSelected
 * contacts.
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

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

/**
 * Simple adapter to manage items types and dynamic data set
 *
 */
public class ChooseMemberAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Items and section positions share indexes: a header is itself a Contact in mListItems at an
     * index listed in mListSectionPos, and its getName gives the header text.
     */
    List<Contact> mListItems;
    List<Integer> mListSectionPos;
    LayoutInflater mLayoutInflater;
    Context mContext;
    String groupMaster;
    /**
     * When true, each row shows its choose icon, and taps on contacts marked unSelected do
     * nothing.
     */
    boolean isChoose=false;
    GroupMemberChooseActivity activity;
    ClassEntity classEntity;

	/**
	 * Sets no activity, groupMaster or classEntity, and leaves isChoose false.
	 */
	public ChooseMemberAdapter(Context context, List<Contact> items,
			List<Integer> sectionPos) {
		mContext = context;
		mListItems = items;
		mListSectionPos = sectionPos;

		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    public ChooseMemberAdapter(Context context,List<Contact> items,
                               List<Integer> sectionPos,String groupMaster, ClassEntity classEntity) {
        mContext = context;
        // The context must be a GroupMemberChooseActivity, or this cast throws ClassCastException.
        activity= (GroupMemberChooseActivity) mContext;
        mListItems = items;
        mListSectionPos = sectionPos;
        this.groupMaster = groupMaster;

        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.classEntity=classEntity;
    }

    /**
     * Same as the previous constructor, but also sets choose mode.
     */
    public ChooseMemberAdapter(Context context,List<Contact> items,
                               List<Integer> sectionPos,String groupMaster, ClassEntity classEntity,boolean isChoose) {
        mContext = context;
        activity= (GroupMemberChooseActivity) mContext;
        mListItems = items;
        mListSectionPos = sectionPos;
        this.groupMaster = groupMaster;
        this.isChoose=isChoose;

        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.classEntity=classEntity;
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
		// Header rows cannot be tapped. The contains check scans the whole list of section
		// positions on every call.
		return !mListSectionPos.contains(position);
	}

    private static final int TYPE_ITEM = 0;

    private static final int TYPE_TEACHER = 1;

    private static final int TYPE_LINK = 2;

    private static final int TYPE_SECTION = 3;

	/**
	 * The value is 4, one more than the highest type value, because ListView keeps a separate
	 * recycle pool for each type value below this count.
	 */
	private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// The header check comes first, so a header position is TYPE_SECTION even when its Contact
		// is a link member. For the rest: user type "0" gives TYPE_ITEM, while "1" or null gives
		// TYPE_TEACHER, because "0".equals(null) is false.
		if (mListSectionPos.contains(position))
			return TYPE_SECTION;
		else
        {
            if(mListItems.get(position).isLinkMember){
                return TYPE_LINK;
            }else {
                return "0".equals(mListItems.get(position).getUserType()) ? TYPE_ITEM : TYPE_TEACHER;
            }
        }
	}

	@Override
	public Object getItem(int position) {
		return mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from Contact's hashCode, so two contacts with the same hash share an id.
		return mListItems.get(position).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Contact item = (Contact) getItem(position);
		String personId=item.getPersonId();
		ViewHolder holder;
		// ListView only hands back a recycled view of the same view type, so the holder cached in
		// its tag matches this row's layout.
		if (convertView == null) {
			holder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_LINK:
                convertView = mLayoutInflater.inflate(R.layout.item_linkinfo, null);
                holder.headimg = convertView.findViewById(R.id.icon);
                holder.name= convertView.findViewById(R.id.tv_name);
                holder.ll_lower=convertView.findViewById(R.id.ll_lower);
                holder.iv_choose=convertView.findViewById(R.id.iv_choose);
                break;
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.item_classmember_stu, null);
                holder.headimg = convertView.findViewById(R.id.icon);
                holder.name=convertView.findViewById(R.id.tv_name);
                holder.v_down = convertView.findViewById(R.id.v_down);
                holder.ll_lower=convertView.findViewById(R.id.ll_lower);
                holder.iv_choose=convertView.findViewById(R.id.iv_choose);
                holder.teamName = convertView.findViewById(R.id.tv_team_name);
				break;
            case TYPE_TEACHER:
                convertView = mLayoutInflater.inflate(R.layout.item_classmember_teacher, null);
                holder.tv_groupMaster= convertView.findViewById(R.id.tv_groupMaster);
                holder.name=convertView.findViewById(R.id.tv_name);
                holder.headimg = convertView.findViewById(R.id.icon);
                holder.ll_lower=convertView.findViewById(R.id.ll_lower);
                holder.iv_choose=convertView.findViewById(R.id.iv_choose);
                break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(
                        R.layout.contact_section_item, null);
				holder.section = convertView.findViewById(R.id.section);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the header layout sets section, and only item layouts set name, so each row fills
		// just the fields its layout has.
		if (holder.section != null)
			holder.section.setText(item.getName());

		if (holder.name != null)
		    holder.name.setText(item.getName());
        String teamNameStr=item.getTeamNameStr();
		if (holder.teamName != null){
            // The visibility is set in both branches so a recycled student row never keeps a team
            // name from a previous contact.
            if (TextUtils.isEmpty(teamNameStr)) {
                holder.teamName.setVisibility(View.GONE);
            }else {
                holder.teamName.setVisibility(View.VISIBLE);
                holder.teamName.setText(teamNameStr);
            }
        }
		if (holder.tv_groupMaster != null) {
            holder.tv_groupMaster.setText("");
        }

        // The avatar URL is QUERYHEADBYID followed by the person id. The default icon is shown
        // while loading and on error, and all variants are cached on disk.
        if (holder.headimg != null && !TextUtils.isEmpty(personId)) {
            GlideLoader.with(mContext)
                    .asBitmap()
                    .load(HttpActions.QUERYHEADBYID + item.getPersonId())
                    .error(R.drawable.ico_user_default_small)
                    .placeholder(R.drawable.ico_user_default_small)
                    .diskCacheStrategy(CacheStrategy.ALL)
                    .into(holder.headimg);
        }

        if (holder.v_down != null){
            // The expand arrow appears only for contacts with link info. With none, its listener
            // is cleared so a recycled row does not keep the previous contact's handler.
            if (EmptyUtils.isEmpty(item.linkInfos)){
                holder.v_down.setVisibility(View.GONE);
                holder.v_down.setOnClickListener(null);
            } else {
                holder.v_down.setVisibility(View.VISIBLE);
                holder.v_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Flips hasSelected on the bound contact, then asks the activity to
                        // refresh. On the next bind, initRecycler turns the arrow to match.
                        if (item.hasSelected) {
                            item.hasSelected = false;
                        } else {
                            item.hasSelected = true;
                        }
                        activity.refreshData();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Runs whether or not the arrow is visible, so the rotation always matches
            // hasSelected.
            initRecycler(item, holder.v_down);
        }

        if (holder.ll_lower != null) {
            holder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Applies only in choose mode: a contact marked unSelected ignores the tap,
                    // and any other contact is passed to the activity.
                    if (isChoose && item.unSelected){
                        //不做处理
                    }else {
                        activity.itemClick(item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        if (holder.iv_choose!=null){
            if (isChoose){
                holder.iv_choose.setVisibility(View.VISIBLE);
                // Contacts marked unSelected get a fixed image in place of the selector. Other
                // contacts use the selector drawable, and setSelected shows isChecked as its
                // selected state.
                if (item.unSelected){
                    //已经被其他部门选了
                    holder.iv_choose.setImageResource(R.drawable.archives_range_select_class3);
                }else {
                    holder.iv_choose.setImageResource(R.drawable.radio_notify_selector);
                    holder.iv_choose.setSelected(item.isChecked);
                }
            }else {
                holder.iv_choose.setVisibility(View.GONE);
            }
        }

		return convertView;
	}

    /**
     * Turns the arrow to 180 degrees when hasSelected is true and to 0 otherwise; it touches
     * nothing else.
     */
    private void initRecycler(Contact item, View vDown) {
        if (item.hasSelected) {
            vDown.setRotation(180);
        } else {
            vDown.setRotation(0);
        }
    }

    @Override
	public boolean isItemViewTypePinned(int viewType) {
		return TYPE_SECTION == viewType;
	}

	/**
	 * Caches child views for one row; each layout fills only the fields it contains and leaves the
	 * rest null.
	 */
	public static class ViewHolder {
        public TextView name;
        public TextView section;
        public View v_down;
        public View ll_lower;
        ImageView iv_choose;
        public  RoundedImageView headimg;
        public TextView teamName;
        TextView tv_groupMaster;
    }
}
