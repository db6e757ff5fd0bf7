/*
 * Feeds a pinned-section ListView with one flat list of section headers, students and parents,
 * choosing one of three row layouts per position. setNewData fills secPosList with the section
 * positions, and that list alone drives both the header view type and which rows are disabled.
 * Student rows put their position in a tag on the edit icon, and CustomClickListener reads it back
 * to report which row was tapped.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassStudentAndParentBean;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

public class StudentParentListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Turns a plain click into a position callback by reading the Integer stored in the clicked
     * view's tag under that view's own id. It only suits views tagged that way, as the edit icon
     * is in getView; with no such tag, the int cast fails on null. The analytics call runs after
     * the callback.
     */
    public static abstract class CustomClickListener implements View.OnClickListener {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            onCustomClick(v, (int) v.getTag(v.getId()));
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public abstract void onCustomClick(View view, int position);
    }

    /**
     * ListView recycling needs each type to fall in 0 to getViewTypeCount() - 1, so these codes
     * stay below TYPE_MAX_COUNT.
     */
    private static final int TYPE_STUDENT = 0;
    private static final int TYPE_PARENT = 1;
    private static final int TYPE_SECTION = 2;
    private static final int TYPE_MAX_COUNT = 3;


    private Context context;
    private List<ClassStudentAndParentBean> memberList;
    private LayoutInflater inflater;
    private CustomClickListener listener;
    // positions of the section header rows
    private List<Integer> secPosList = new ArrayList<>();

    public StudentParentListAdapter(Context context, List<ClassStudentAndParentBean> memberList, CustomClickListener listener) {
        this.context = context;
        this.memberList = memberList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // A row counts as a section only by its position in secPosList, not by its data type. Any
        // other row is a student when its type is DATA_TYPE_STUDENT and a parent otherwise.
        return secPosList.contains(position) ?
                TYPE_SECTION :
                memberList.get(position).getDataType() == ClassStudentAndParentBean.DATA_TYPE_STUDENT
                        ? TYPE_STUDENT : TYPE_PARENT;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers stick to the top while scrolling.
        return TYPE_SECTION == viewType;
    }

    @Override
    public int getCount() {
        return memberList.size();
    }

    @Override
    public Object getItem(int position) {
        return memberList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return memberList.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        ClassStudentAndParentBean item = (ClassStudentAndParentBean) getItem(position);
        // ListView recycles views per view type, so a non-null convertView was built for this same
        // type and its holder already has this type's fields.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_STUDENT:
                    convertView = inflater.inflate(R.layout.item_student_list, null);
                    holder.itemAvatar = (ImageView) convertView.findViewById(R.id.item_avatar);
                    holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
                    holder.itemEdit = (ImageView) convertView.findViewById(R.id.item_edit);
                    break;
                case TYPE_PARENT:
                    convertView = inflater.inflate(R.layout.item_parent_list, null);
                    holder.parentAvatar = (ImageView) convertView.findViewById(R.id.item_parent_avatar);
                    holder.parentName = (TextView) convertView.findViewById(R.id.item_parent_name);
                    break;
                case TYPE_SECTION:
                    convertView = inflater.inflate(R.layout.contact_section_item, null);
                    holder.section = (TextView) convertView.findViewById(R.id.section);
                    break;

            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (type == TYPE_STUDENT) {
            holder.itemName.setText(item.getStudent().getName());
            GlideLoader.with(context).load(item.getStudent().getAvatarUrl()).diskCacheStrategy(CacheStrategy.ALL)
                    .placeholder(R.drawable.ic_user_default_avatar).error(R.drawable.ic_user_default_avatar)
                    .into(holder.itemAvatar);
            // The key is the icon's own id, so CustomClickListener can find it. It is rewritten on
            // every bind because a recycled row shows a different position.
            holder.itemEdit.setTag(R.id.item_edit, position);
            holder.itemEdit.setOnClickListener(listener);
        } else if (TYPE_PARENT == type) {
            holder.parentName.setText(item.getParent().getRelation_name());
            GlideLoader.with(context).load(item.getParent().getAvatarUrl()).diskCacheStrategy(CacheStrategy.ALL)
                    .placeholder(R.drawable.ic_user_default_avatar).error(R.drawable.ic_user_default_avatar)
                    .into(holder.parentAvatar);
        } else {
            holder.section.setText(item.getSectionName());
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Because areAllItemsEnabled returns false, ListView asks here for each row, which makes
        // headers unclickable.
        return !secPosList.contains(position);
    }

    /**
     * Refills in place the list passed to the constructor, then rescans it for section entries
     * before notifying. For example, [section, student, parent, section, student] gives secPosList
     * [0, 3]. The rescan has to come first because the refresh calls getItemViewType and
     * isEnabled.
     */
    public void setNewData(List<ClassStudentAndParentBean> dataList){
        memberList.clear();
        memberList.addAll(dataList);
        secPosList.clear();
        for (int i = 0; i < memberList.size(); i++) {
            if (memberList.get(i).getDataType() == ClassStudentAndParentBean.DATA_TYPE_SECTION){
                secPosList.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * One holder serves all three row types. Only the fields for the row's own type are set; the
     * others stay null.
     */
    public static class ViewHolder {
        public ImageView itemAvatar;
        public TextView itemName;
        public ImageView itemEdit;
        public ImageView parentAvatar;
        public TextView parentName;
        public TextView section;
    }
}
