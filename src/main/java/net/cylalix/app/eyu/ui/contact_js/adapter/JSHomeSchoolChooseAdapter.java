/*
 * Binds a two-level list of ClassEntity rows: level-0 rows are expandable parents and level-1 rows
 * are leaves, each showing a name and a three-state choose icon. Tapping a parent row toggles it
 * open or shut through the library's expand and collapse. Tapping a leaf row passes the item to
 * the hosting activity's itemClick. Tapping the choose icon first opens a shut parent, then passes
 * the item and its current position to the activity's chooseClick.
 */
package net.cylalix.app.eyu.ui.contact_js.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.contact_js.JSHomeSchoolChooseActivity;

public class JSHomeSchoolChooseAdapter extends BaseMultiItemQuickAdapter<ClassEntity, BaseViewHolder> {
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    JSHomeSchoolChooseActivity activity;
    ClassChooseManager manager;

    public JSHomeSchoolChooseAdapter(Activity context, @Nullable List<ClassEntity> data) {
        super(data);
        // The context must be a JSHomeSchoolChooseActivity, or this cast throws
        // ClassCastException; the click handlers below call back into it.
        activity = (JSHomeSchoolChooseActivity) context;
        manager = ClassChooseManager.getInstance();
        // Each ClassEntity's item type picks its layout: 0 gives the parent row layout and 1 gives
        // the leaf row layout.
        addItemType(TYPE_LEVEL_0, R.layout.item_classmember_stu_js);
        addItemType(TYPE_LEVEL_1, R.layout.item_linkinfo_js);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassEntity item) {
        helper.setText(R.id.tv_name, item.classSubName);
        if (helper.getItemViewType() == TYPE_LEVEL_0) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (item.isExpanded()) {
                        // The position is read when the click happens, not when the row is bound,
                        // because opening or shutting a parent shifts the positions of every row
                        // below it.
                        collapse(helper.getAdapterPosition());
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Both branches set the rotation because rows are recycled; the arrow is turned 180
            // degrees while open and 0 while shut.
            if (item.isExpanded()) {
                helper.getView(R.id.v_down).setRotation(180);
            } else {
                helper.getView(R.id.v_down).setRotation(0);
            }

        } else {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    activity.itemClick(item);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Both row types share this icon logic: NO shows the off image, ALL the on image, and HALF
        // the half-chosen image.
        switch (item.chooseState) {
            //没有选中
            case NO:
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_off);
                break;
            //选中
            case ALL:
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_on);
                break;
            //半选中
            case HALF:
                helper.setImageResource(R.id.iv_choose, R.mipmap.half_choose);
                break;
        }


        helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opening the parent before chooseClick means its children are in the list when
                // the activity handles the choice. Children are inserted after the parent, so the
                // parent's own position passed below stays the same.
                if (item.itemType == JSHomeSchoolChooseAdapter.TYPE_LEVEL_0 && !item.isExpanded()) {
                    expand(helper.getAdapterPosition());
                }
                activity.chooseClick(item, helper.getAdapterPosition());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }
}
