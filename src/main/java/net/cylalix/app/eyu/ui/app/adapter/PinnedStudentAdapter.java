/*
 * Feeds a PinnedSectionListView with letter headers and person rows, where positions listed in
 * mListSectionPos are headers that stay pinned at the top while scrolling. getView inflates a view
 * and tags it with a ViewHolder on first use, reuses that holder when the view is recycled, then
 * fills whichever views the holder has. The row toggle works in one of two modes fixed at
 * construction. Choose mode flips item.choose and adds it to or removes it from the shared
 * ChooseManager; delete mode flips item.isSelected between 0 and 1. Both modes post
 * "action_choose_change" on the default EventBus.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.app.eyu.widget.pinnedlistview.PinnedSectionListView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class PinnedStudentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    List<Organize> mListItems;
    /**
     * Header positions decide view type, enabled state and pinning, so they must match mListItems.
     */
    List<Integer> mListSectionPos;
    private final static int TYPE_SECTION = 1;
    private final static int TYPE_ITEM = 0;
    /**
     * Two view types, 0 and 1, since ListView needs every value from getItemViewType to be below
     * this count.
     */
    private final static int TYPE_MAX_COUNT = TYPE_SECTION + 1;
    LayoutInflater mLayoutInflater;
    Context mContext;

    ChooseManager manager;

    /**
     * Picks the toggle mode. False, the default of the three-argument constructor, uses
     * item.choose instead of isSelected.
     */
    boolean enableDelete;//是否可以删除

    public PinnedStudentAdapter(Context context, List<Organize> listItems, List<Integer> listSectionPos) {
        mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        manager = ChooseManager.getInstance();
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PinnedStudentAdapter(Context context, List<Organize> listItems, List<Integer> listSectionPos, boolean enableDelete) {
        mContext = context;
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        manager = ChooseManager.getInstance();
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enableDelete = enableDelete;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false so ListView asks isEnabled for each row, which makes header rows not
        // clickable.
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
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so two items with equal hashes share an id.
        return mListItems.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Organize item = (Organize) getItem(position);
        String personId = item.getOrganizeId();

        ViewHolder holder;
        // ListView recycles views by view type, so a recycled view's tag holds a holder with the
        // matching fields filled.
        if (null == convertView) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.contact_section_item, null);
                    holder.section = (TextView) convertView.findViewById(R.id.section);
                    break;
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.item_some_class, null);
                    holder.headimg = (RoundedImageView) convertView.findViewById(R.id.icon);
                    holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.ll_lower = convertView.findViewById(R.id.ll_lower);
                    break;
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder.section != null) {
            String zimu = item.getZimu();
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = item.getOrganizeName();
            }
            holder.section.setText(zimu);

        }

        if (holder.name != null) {
            holder.name.setText(item.getOrganizeName());
            String userType = item.userType;
            if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        if (holder.headimg != null && !TextUtils.isEmpty(personId)) {
            // isClass hides the avatar here, while an empty personId leaves the visibility the
            // recycled row already had.
            if (item.isClass) {
                holder.headimg.setVisibility(View.GONE);
            } else {
                holder.headimg.setVisibility(View.VISIBLE);
                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.organizeId).error(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL).into(holder.headimg);
            }

        }
        if (holder.ll_lower != null) {
            // In delete mode, isSelected 0 shows the toggle selected; in choose mode the toggle
            // follows item.choose.
            if (enableDelete) {
                if (item.isSelected == 0) {
                    holder.ll_lower.setSelected(true);
                } else {
                    holder.ll_lower.setSelected(false);
                }
            } else {
                holder.ll_lower.setSelected(item.choose);
            }


            // A new listener is set on each bind and replaces the recycled view's listener, so a
            // click acts on this position's item.
            holder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (enableDelete) {
                        revertDelete(v, item);
                    } else {
                        revertChoose(v, item);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        return convertView;
    }

    private void revertChoose(View itemView, Organize item) {
        // Updates the clicked view directly instead of notifying the adapter, so the list is not
        // rebound.
        item.choose = !item.choose;
        if (item.choose) {
            manager.addOrganise(item);
        } else {
            manager.removeOrganize(item);
        }
        itemView.setSelected(item.choose);
        EventBus.getDefault().post("action_choose_change");

    }

    private void revertDelete(View itemView, Organize item) {
        // A 0 becomes 1 and calls disChooseOrganize; any other value becomes 0 and calls
        // chooseOrganise. The view's selected state follows.
        if (item.isSelected == 0) {
            item.isSelected = 1;
            manager.disChooseOrganize(item);
            itemView.setSelected(false);
        } else {
            item.isSelected = 0;
            manager.chooseOrganise(item);
            itemView.setSelected(true);
        }

        EventBus.getDefault().post("action_choose_change");
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only section headers pin; person rows scroll normally.
        return TYPE_SECTION == viewType;
    }


    /**
     * Fields for the other view type stay null, and getView uses that to decide what to fill.
     */
    public static class ViewHolder {
        public TextView section;
        public RoundedImageView headimg;
        public TextView name;
        public View ll_lower;
    }
}
