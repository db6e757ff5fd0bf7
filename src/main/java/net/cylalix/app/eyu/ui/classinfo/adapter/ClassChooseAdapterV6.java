/*
 * Shows a two-level expandable list of ClassEntity rows, using one layout for group rows and
 * another for the rows beneath them. Tapping a group row expands or collapses it, and tapping a
 * child row hands the item to the host activity's itemClick. Every row draws a three-state choose
 * icon from chooseState. Tapping that icon calls the activity's chooseClick with the item and its
 * current position, and a collapsed group row is first expanded so its children become visible.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassInfoChooseActivityV6;

public class ClassChooseAdapterV6 extends BaseMultiItemQuickAdapter<ClassEntity, BaseViewHolder> {
    ClassInfoChooseActivityV6 activity;
    ClassChooseManager manager;
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public ClassChooseAdapterV6(Activity activity, @Nullable List<ClassEntity> data) {
        super(data);
        // The host must be a ClassInfoChooseActivityV6; any other Activity makes this cast throw.
        this.activity = (ClassInfoChooseActivityV6) activity;
        manager = ClassChooseManager.getInstance();
        addItemType(TYPE_LEVEL_0, R.layout.item_classmember_stu_v6);
        addItemType(TYPE_LEVEL_1, R.layout.item_linkinfo_v6);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassEntity item) {
        helper.setText(R.id.tv_name, item.classSubName);
        if (helper.getItemViewType() == TYPE_LEVEL_0) {
            helper.itemView.setOnClickListener(view -> {
                if (item.isExpanded()) {
                    // The position is read when the click happens, not when the row is bound,
                    // because expanding or collapsing shifts the rows below.
                    collapse(helper.getAdapterPosition());
                } else {
                    expand(helper.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
            // Both angles are set because recycled rows keep their previous rotation; 180 flips
            // the arrow while the group is open.
            if (item.isExpanded()) {
                helper.getView(R.id.v_down).setRotation(180);
            } else {
                helper.getView(R.id.v_down).setRotation(0);
            }
        } else {
            helper.itemView.setOnClickListener(view -> {
                activity.itemClick(item);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
        // NO, ALL and HALF are drawn as off, on and half icons, so a group with some children
        // picked shows the half icon.
        switch (item.chooseState) {
            case NO: //全未选中
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_off);
                break;
            case ALL: //全选中
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_on);
                break;
            case HALF: //部分选中
                helper.setImageResource(R.id.iv_choose, R.mipmap.half_choose);
                break;
        }
        helper.getView(R.id.iv_choose).setOnClickListener(view -> {
            //如果这一坨东西都不显示 点了也让它显示
            if (item.itemType == TYPE_LEVEL_0 && !item.isExpanded()) {
                expand(helper.getAdapterPosition());
            }
            activity.chooseClick(item, helper.getAdapterPosition());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }



}
