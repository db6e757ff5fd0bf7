/*
 * Supplies rows to a pinned-section member list with two view types, header rows at the positions
 * in mListSectionPos and member rows everywhere else. getView inflates a layout once per type,
 * caches the views in a ViewHolder tag, and on each bind resets every view a recycled row may have
 * changed: the teacher badge, the owner or manager label, the divider margin, the avatar and the
 * choice indicator. A member counts as a group manager when isGroupManager finds their personId
 * among groupManagers, and creators and managers get a fixed indicator instead of the checkable
 * one. The showFlag and chooseType setters only change fields, so they take effect when rows are
 * next bound.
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

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.tim.timApp.model.GroupManagerBean;
import net.cylalix.app.eyu.tim.timApp.utils.ChatUtils;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class MemberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * The two ids must stay 0 and 1, so TYPE_MAX_COUNT is 2.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SECTION = 1;
    private final static int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    /**
     * When true, teachers get a badge drawable beside their name.
     */
    private boolean showFlag = true;

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Contact> mListItems;
    List<Integer> mListSectionPos;
    /**
     * A value of 1 shows the choice indicator on member rows, and any other value hides it.
     */
    public int chooseType;
    /**
     * Only the five-argument constructor sets this; while it is null or empty, isGroupManager
     * returns false for everyone.
     */
    private List<GroupManagerBean.ManagerBean> groupManagers;
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }
    /**
     * Leaves groupMaster and groupManagers null, so no member is labelled as a manager.
     */
    public MemberAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        mLayoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    String groupMaster;
    public MemberAdapter(Context context, List<Contact> listItems,
                         List<Integer> listSectionPos,String groupMaster) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        this.groupMaster = groupMaster;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * The managers list is kept by reference, so later changes to it show up on the next bind.
     */
    public MemberAdapter(Context context, List<Contact> listItems,
                         List<Integer> listSectionPos,String groupMaster,ArrayList<GroupManagerBean.ManagerBean> groupManagers) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        this.groupMaster = groupMaster;
        this.groupManagers = groupManagers;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Header positions are not clickable; contains is a linear scan of the section list on
        // each call.
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ?
                TYPE_SECTION : TYPE_ITEM;
    }

    public Object getItem(int position) {
        return mListItems.get(position);
    }

    public long getItemId(int position) {
        return mListItems.get(position).hashCode();
    }

    public static class ViewHolder {
        TextView tv_groupMaster;
        public TextView name;
        public RoundedImageView headimg;
        public TextView section;
        public View ll_lower;
        public ImageView iv_choose;
        public View line_done;
    }

    /**
     * Scans the whole manager list on each call, and getView calls it up to twice per member row.
     */
    public boolean isGroupManager(Contact item) {
        if (!EmptyUtils.isEmpty(groupManagers)) {
            for (GroupManagerBean.ManagerBean managerBean : groupManagers) {
                // the manager account is compared without its first six characters
                if (managerBean.getFormAccount().substring(6).equals(item.getPersonId())) {
                    return true;
                }
            }
        }
        return false;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Contact item = (Contact) getItem(position);
        String personId = item.getPersonId();

        // The layout is chosen only when a view is inflated; a reused convertView keeps its
        // original holder, matched by getItemViewType.
        if (convertView == null) {
            holder = new ViewHolder();

            int type = getItemViewType(position);

            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.item_some_class, null);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_choose);
                    holder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    holder.tv_groupMaster = (TextView) convertView.findViewById(R.id.tv_groupMaster);
                    holder.line_done = convertView.findViewById(R.id.line_done);
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
                    holder.section = (TextView) convertView.findViewById(R.id.section);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A header normally shows the contact's index letter, but an empty letter or "#" falls
        // back to the full name; for example, a zimu of "#" and a name of "Li" gives a header
        // reading "Li".
        if (holder.section != null) {
            String zimu = item.getZimu();
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = item.getName();
            }

            holder.section.setText(zimu);
        }
        if (holder.name != null) {
            holder.name.setText(item.getName());
            String type = item.getUserType();
            // The badge shows only when showFlag is on and the user type string equals
            // UserType.TEACHER.toString(); otherwise it is cleared so a recycled row loses it.
            if (showFlag && !TextUtils.isEmpty(type) && type.equals(UserType.TEACHER.toString())) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A creator gets the owner label even if also listed as a manager, because
            // getIsCreater is checked first in the label choice.
            if(item.getIsCreater() || isGroupManager(item)){
                holder.tv_groupMaster.setVisibility(View.VISIBLE);
                holder.tv_groupMaster.setText(item.getIsCreater() ? "群主" : "群管理员");
                // Labelled rows get a divider with no start margin, while other rows indent it by
                // the x15 dimension; both branches set it, because views are recycled.
                if (holder.line_done != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.line_done.getLayoutParams();
                    marginLayoutParams.setMargins(0, 0, 0, 0);
                }
            }else{
                holder.tv_groupMaster.setVisibility(View.GONE);
                if (holder.line_done != null) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.line_done.getLayoutParams();
                    marginLayoutParams.setMargins(mContext.getResources().getDimensionPixelOffset(R.dimen.x15), 0, 0, 0);
                }
            }
        }
        // When personId is empty, the image view is left as it was.
        if (holder.headimg != null && !TextUtils.isEmpty(personId)) {
            if (("所有人").equals(personId)) {
                holder.headimg.setImageResource(R.drawable.contanct_group);
            } else {
                // The avatar URL comes from ChatUtils using both the personId and the contact's
                // login platform code.
                GlideLoader.with(mContext).asBitmap().load(ChatUtils.getUserHeadUrl(item.getPersonId(), item.getLoginPlatformCode()))
                        .signature(GlideCacheRefreshTime.getSignature())
                        .error(R.drawable.ico_user_default_small).placeholder(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL).into(holder.headimg);
            }
        }
        // ll_lower is non-null only in member rows, which also hold iv_choose, so iv_choose is
        // used here without its own null check.
        if (holder.ll_lower != null) {
            if(chooseType==1){
                holder.iv_choose.setVisibility(View.VISIBLE);
                // Creators and managers always get the fixed drawable, so their isChecked state is
                // never shown.
                if(item.getIsCreater() || isGroupManager(item)){
                    holder.iv_choose.setImageResource(R.drawable.archives_range_select_class3);
                }else{
                    holder.iv_choose.setImageResource(R.drawable.radio_notify_selector);
                    // The selector drawable picks its image from the selected state, which mirrors
                    // the contact's isChecked flag.
                    holder.iv_choose.setSelected(item.isChecked);
                }
            }else{
                holder.iv_choose.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * PinnedSectionListView pins only the header rows.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

}
