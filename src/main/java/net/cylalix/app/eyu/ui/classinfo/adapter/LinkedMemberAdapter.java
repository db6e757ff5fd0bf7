/*
 * Supplies rows to a pinned-section list of class members, where positions listed in
 * mListSectionPos are disabled, pinned header rows and every other position picks one of three row
 * layouts by the contact's link flag and user type. getView inflates a layout once per view type
 * and stores a ViewHolder as the tag, so recycled rows rebind only the holder fields their layout
 * filled and skip the null ones. The expand arrow on student rows flips the contact's isChecked
 * flag and asks the owning activity to refresh, and the next bind rotates the arrow through
 * initRecycler. Click handlers reach the activity field, which only the five-argument constructor
 * sets, by casting the context.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cylalix.app.eyu.GlideCacheRefreshTime;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.ClassDetailMemberActivity;
import net.cylalix.app.eyu.ui.classinfo.ClassLoadHelper;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.util.EmptyUtils;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class LinkedMemberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * ListView recycling needs view type ids in the range 0 to getViewTypeCount() - 1, so
     * TYPE_MAX_COUNT is 3 + 1 = 4.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_TEACHER = 1;
    private final static int TYPE_LINK = 2;
    private final static int TYPE_SECTION = 3;
    private final static int TYPE_MAX_COUNT = TYPE_SECTION + 1;

    Context mContext;
    LayoutInflater mLayoutInflater;
    List<Contact> mListItems;
    List<Integer> mListSectionPos;
    public int chooseType;
    public void setChooseType(int chooseType) {
        this.chooseType = chooseType;
    }
    /**
     * Sets only the list references and the inflater, leaving activity, helper, groupMaster and
     * classEntity null, so the click handlers bound in getView need the other constructor.
     */
    public LinkedMemberAdapter(Context context, List<Contact> listItems, List<Integer> listSectionPos) {
        this.mContext = context;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        mLayoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    ClassLoadHelper helper;
    String groupMaster;
    ClassDetailMemberActivity activity;
    ClassEntity classEntity;
    /**
     * The cast throws ClassCastException unless the context is a ClassDetailMemberActivity; both
     * lists are held by reference, so every index in listSectionPos must stay a valid position in
     * listItems.
     */
    public LinkedMemberAdapter(Context context, List<Contact> listItems,
                               List<Integer> listSectionPos,String groupMaster,ClassEntity classEntity) {
        this.mContext = context;
        activity = (ClassDetailMemberActivity) mContext;
        this.mListItems = listItems;
        this.mListSectionPos = listSectionPos;
        this.groupMaster = groupMaster;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.classEntity = classEntity;
        helper = ClassLoadHelper.getInstance(context, classEntity, null);
    }

    /**
     * Section headers are Contact entries inside mListItems, so the count includes header rows.
     */
    public int getCount() {
        return mListItems.size();
    }

    /**
     * Returning false makes ListView ask isEnabled for each position, which disables the header
     * rows.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order: section position first, then the link flag, then a user type of "0"
        // for a student row; for example, a linked contact with user type "0" still gets
        // TYPE_LINK, and a null user type falls through to TYPE_TEACHER.
        return mListSectionPos.contains(position) ? TYPE_SECTION
                : mListItems.get(position).isLinkMember ? TYPE_LINK
                : "0".equals(mListItems.get(position).getUserType()) ? TYPE_ITEM : TYPE_TEACHER;
    }

    public Object getItem(int position) {
        return mListItems.get(position);
    }

    public long getItemId(int position) {
        // Ids come from Contact.hashCode, so two contacts with equal hashes get equal ids.
        return mListItems.get(position).hashCode();
    }

    /**
     * Each layout fills only some fields and leaves the rest null, and getView uses that null
     * check to decide what to bind.
     */
    public static class ViewHolder {

        public TextView name;
        public RoundedImageView headimg;
        public TextView section;
        public View v_down;
        public View ll_lower;
        TextView tv_groupMaster;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Contact item = (Contact) getItem(position);
        String personId = item.getPersonId();

        // The layout is chosen only when a view is inflated; a reused convertView keeps its
        // original layout and holder, and ListView hands back views by the type from
        // getItemViewType.
        if (convertView == null) {
            holder = new ViewHolder();

            int type = getItemViewType(position);

            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.item_classmember_stu, null);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.v_down = convertView.findViewById(R.id.v_down);
                    holder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    break;
                case TYPE_TEACHER:
                    convertView = mLayoutInflater.inflate(R.layout.item_classmember_teacher, null);
                    holder.tv_groupMaster = (TextView) convertView.findViewById(R.id.tv_groupMaster);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    break;
                case TYPE_LINK:
                    convertView = mLayoutInflater.inflate(R.layout.item_linkinfo, null);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.ll_lower = convertView.findViewById(R.id.ll_lower);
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
        // A header row shows its Contact's name as the section text.
        if (holder.section != null) {
            holder.section.setText(item.getName());
        }
        if (holder.name != null) {
            holder.name.setText(item.getName());
            String type = item.getUserType();
        }
        if (holder.tv_groupMaster != null) {
            holder.tv_groupMaster.setText(item.getHeadUrl());
        }
        // When personId is empty, the image view is left as it was.
        if (holder.headimg != null && !TextUtils.isEmpty(personId)) {
            // This fixed personId marks a whole-group entry, which shows a local group drawable
            // instead of a network avatar.
            if (("所有人").equals(personId)) {
                holder.headimg.setImageResource(R.drawable.contanct_group);
            } else {
                // The disk cache strategy ALL and the refresh-time signature make the avatar reload when
                // the signature changes, instead of reusing a stale cached image.
                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.getPersonId()).asBitmap().error(R.drawable.ico_user_default_small)
                        .placeholder(R.drawable.ico_user_default_small).signature(GlideCacheRefreshTime.getSignature()).diskCacheStrategy(CacheStrategy.ALL).into(holder.headimg);
            }
        }
        // Only the student layout has v_down.
        if (holder.v_down != null) {

            // The arrow shows only when the contact has link infos; otherwise its listener is
            // cleared, so a recycled row stops toggling the contact it showed before.
            if (EmptyUtils.isEmpty(item.linkInfos)){
                holder.v_down.setVisibility(View.GONE);
                holder.v_down.setOnClickListener(null);
            }else {
                holder.v_down.setVisibility(View.VISIBLE);
                holder.v_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Toggles the expanded flag on the model itself; the rotation changes only
                        // when refreshData leads to a rebind.
                        item.isChecked = !item.isChecked;
                        activity.refreshData();
                    }
                });
            }
            // Runs even when the arrow is hidden, so a recycled row drops a rotation left over
            // from an earlier contact.
            initRecycler(item, holder.v_down);
        }
        if (holder.ll_lower != null) {
            // Each bind replaces the listener, so the click always reports the contact now shown
            // in this row.
            holder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.itemClick(item);
                }
            });
        }
        return convertView;
    }

    // Rotates the expand arrow according to the item's expanded state
    private void initRecycler(Contact item, View vDown) {

        // An expanded contact (isChecked true) shows the arrow turned 180 degrees, and a collapsed
        // one resets it to 0.
        if (item.isChecked) {
            vDown.setRotation(180);
        } else {
            vDown.setRotation(0);
        }

    }

    /**
     * PinnedSectionListView pins rows whose view type returns true here, which holds only for
     * header rows.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return TYPE_SECTION == viewType;
    }

}
