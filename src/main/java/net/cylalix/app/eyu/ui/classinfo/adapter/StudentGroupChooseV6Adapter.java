/*
 * Shows an expandable two-level list of student groups (level 0) and their members (level 1),
 * using the library's expand and collapse support. Each row's check icon is drawn from the item's
 * chooseState; this adapter only reads that state and never changes it or the manager. Tapping a
 * group row toggles its expansion, tapping the check icon of a collapsed group expands it, and
 * tapping a member row does nothing beyond analytics.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.StudentGroupEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassStudentGroupV6Activity;

public class StudentGroupChooseV6Adapter extends BaseMultiItemQuickAdapter<StudentGroupEntity,BaseViewHolder> {

    ClassStudentGroupV6Activity activity;
    ClassChooseManager manager;

    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    public StudentGroupChooseV6Adapter(Activity activity, @Nullable List<StudentGroupEntity> data) {
        super(data);
        // The cast means only a ClassStudentGroupV6Activity may be passed; any other Activity
        // throws ClassCastException.
        this.activity = (ClassStudentGroupV6Activity)activity;
        manager = ClassChooseManager.getInstance();

        addItemType(TYPE_LEVEL_0, R.layout.item_classmember_stu_v6);
        addItemType(TYPE_LEVEL_1, R.layout.item_linkinfo_v6);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StudentGroupEntity item) {

        helper.setText(R.id.tv_name,item.getName());

        if(helper.getItemViewType() == TYPE_LEVEL_0) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (item.isExpanded()) {
                        // The position is read at click time rather than at bind time, because
                        // expand and collapse insert or remove rows and shift every position
                        // below.
                        collapse(helper.getAdapterPosition());
                    } else {
                        expand(helper.getAdapterPosition());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            if (item.isExpanded()) {
                // The arrow is flipped 180 degrees while the group is expanded.
                helper.getView(R.id.v_down).setRotation(180);
            } else {
                helper.getView(R.id.v_down).setRotation(0);
            }
        }else{
            // child rows swallow clicks
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        // Maps NO, ALL and HALF to off, on and half icons; a null chooseState makes this switch
        // throw NullPointerException.
        switch (item.chooseState) {
            case NO:
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_off);
                break;
            case ALL:
                helper.setImageResource(R.id.iv_choose, R.mipmap.notify_choose_on);
                break;
            case HALF:
                helper.setImageResource(R.id.iv_choose, R.mipmap.half_choose);
                break;
        }

        helper.getView(R.id.iv_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {

                // Only expands; an expanded group or a member row gets no effect from this tap
                // besides analytics.
                if(item.itemType == TYPE_LEVEL_0 && !item.isExpanded()){
                    expand(helper.getAdapterPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


}
