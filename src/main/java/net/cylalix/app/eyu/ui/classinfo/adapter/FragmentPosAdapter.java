/*
 * Lists ClassEntity rows for ClassInfoChooseActivity, whose getChooseType decides whether rows can
 * be picked or only browsed. In type 0 the choose icon is hidden and tapping a row opens the next
 * level through the activity's main fragment. In type 1 the icon shows isChoose, and a tap on an
 * already-picked row unpicks it instead of opening it. The tv_click view always toggles the pick
 * through revertChoose, which keeps the shared ClassChooseManager, the row and EventBus
 * subscribers in step.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.ui.classinfo.ClassChooseManager;
import net.cylalix.app.eyu.ui.classinfo.ClassInfoChooseActivity;

import org.greenrobot.eventbus.EventBus;

public class FragmentPosAdapter extends BaseQuickAdapter<ClassEntity, BaseViewHolder> {
    ClassInfoChooseActivity activity;
    ClassChooseManager manager;

    public FragmentPosAdapter(Activity activity, int resId, @Nullable List<ClassEntity> data) {
        super(resId, data);
        // The host must be a ClassInfoChooseActivity; any other Activity makes this cast throw.
        this.activity = (ClassInfoChooseActivity) activity;
        manager = ClassChooseManager.getInstance();
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassEntity item) {
        helper.setText(R.id.tv_name, item.classSubName);
        // In browse mode ll_lower is always selected; in pick mode it is selected only while the
        // item is not picked, the inverse of the icon.
        if (activity.getChooseType() == 0) {
            helper.getView(R.id.iv_choose).setVisibility(View.GONE);
            helper.getView(R.id.ll_lower).setSelected(true);
        } else {
            helper.getView(R.id.iv_choose).setSelected(item.isChoose);
            helper.getView(R.id.ll_lower).setSelected(!item.isChoose);
            helper.getView(R.id.iv_choose).setVisibility(View.VISIBLE);
        }
        helper.setVisible(R.id.iv_group,true);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only type 1 with a picked item unpicks on row tap; unpicked items, and every
                // item in other modes, open the next level instead.
                if (activity.getChooseType() == 1 && item.isChoose) {
                             revertChoose(helper, item);
                } else {
                    // selectedType 0 opens level 1 and any other value opens level 2, with the
                    // tapped item passed along.
                    if (item.selectedType == 0) {
                        activity.getMainFragment().showNext(1, item);
                    } else {
                        activity.getMainFragment().showNext(2, item);
                    }

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // tv_click toggles the pick even in browse mode, where the choose icon itself is hidden.
        helper.getView(R.id.tv_click).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                revertChoose(helper, item);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });



    }
    /**
     * Flips isChoose and mirrors the new value in the manager (true adds, false removes), so a
     * second tap undoes the first. The row is then redrawn at its current position and
     * "classInfo_choose_change" is posted for other screens.
     */
    private void revertChoose(BaseViewHolder helper, ClassEntity item) {
        item.isChoose = !item.isChoose;
        if (item.isChoose) {
            manager.add(item);
        } else {
            manager.remove(item);
        }
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("classInfo_choose_change");
    }

}
