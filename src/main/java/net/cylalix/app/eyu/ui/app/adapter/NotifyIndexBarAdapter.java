/*
 * Shows a list of people split into letter sections: positions listed in mListSectionPos become
 * letter headers and every other position is a person row with a toggle. A row's toggle flips
 * item.isSelected between 0 (shown selected) and 1, mirrors the change into the shared
 * ChooseManager, then posts "action_choose_change" on the default EventBus. An inner ViewHolder
 * picks which views exist from the row's view type, and convert fills only the ones that are
 * non-null.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.widget.RoundedImageView;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class NotifyIndexBarAdapter extends BaseMultiItemQuickAdapter<Organize, BaseViewHolder> {
    List<Organize> mListItems;
    /**
     * Positions of header rows. They must match the current data positions, because the view type
     * is looked up here rather than taken from the item.
     */
    List<Integer> mListSectionPos;
    ChooseManager manager;
    Activity activity;

    public NotifyIndexBarAdapter(Activity activity, @Nullable List<Organize> data, List<Integer> mListSectionPos) {
        super(data);
        this.activity = activity;
        this.mListItems = data;
        this.mListSectionPos = mListSectionPos;
        manager = ChooseManager.getInstance();
        addItemType(1, R.layout.contact_section_item);
        addItemType(2, R.layout.item_some_class);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {
        // Built anew on each bind and holds only the views of this row's type. The other fields
        // stay null and are skipped below.
        ViewHolder holder = new ViewHolder(helper);

        if (holder.section != null) {
            String zimu = item.getZimu();
            // Falls back to the full name when the letter is empty or #, so such a header shows
            // the name instead.
            if (TextUtils.isEmpty(zimu) || zimu.equals("#")) {
                zimu = item.getOrganizeName();
            }
            holder.section.setText(zimu);

        }

        if (holder.name != null) {
            holder.name.setText(item.getOrganizeName());
            String userType = item.userType;
            // Only a userType equal to the string of UserType.TEACHER gets the teacher icon on the
            // right. Any other value clears the icon, which a recycled row needs.
            if (!TextUtils.isEmpty(userType) && userType.equals(UserType.TEACHER.toString())) {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_teacher, 0);
            } else {
                holder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // A row with an empty id keeps whatever avatar visibility and image it had before.
        if (holder.headimg != null && !TextUtils.isEmpty(item.getOrganizeId())) {
            if (!item.isPerson) {
                holder.headimg.setVisibility(View.GONE);
            } else {
                holder.headimg.setVisibility(View.VISIBLE);
                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.organizeId).error(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL).into(holder.headimg);
            }

        }
        if (holder.ll_lower != null) {
            // Here 0 means selected: isSelected 0 shows the toggle selected, and any other value
            // shows it unselected.
            if (item.isSelected == 0){
                holder.ll_lower.setSelected(true);
            } else {
                holder.ll_lower.setSelected(false);
            }
            holder.ll_lower.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    revertDelete(v, item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void revertDelete(View itemView, Organize item) {
        // Toggles isSelected and the view together without rebinding. A 0 becomes 1 and calls
        // disChooseOrganize; any other value becomes 0 and calls chooseOrganise.
        if (item.isSelected == 0){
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
    protected int getDefItemViewType(int position) {
        return mListSectionPos.contains(position) ? 1 : 2;
    }


    class ViewHolder {
        public TextView section;
        public RoundedImageView headimg;
        public TextView name;
        public View ll_lower;

        public ViewHolder(BaseViewHolder convertView) {

            // Type 1 rows have only the section text; every other type gets the avatar, name and
            // toggle.
            if (convertView.getItemViewType() == 1) {
                section = (TextView) convertView.getView(R.id.section);
            } else {
                headimg = (RoundedImageView) convertView.getView(R.id.icon);
                name = (TextView) convertView.getView(R.id.tv_name);
                ll_lower = convertView.getView(R.id.ll_lower);
            }
        }

    }
}
