/*
 * Binds draggable group rows for reordering: each row shows the group name and a one-line summary
 * of the apps in that group. The data list is handed to the base class in the constructor.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupListInfo;

public class GroupSortListAdapter extends BaseItemDraggableAdapter<GroupListInfo.DataBean, BaseViewHolder> {


    public GroupSortListAdapter(int layoutResId, @Nullable List<GroupListInfo.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupListInfo.DataBean item) {

        helper.setText(R.id.item_group_name, item.getGroupName());
        // A null list is treated the same as an empty one.
        if (item.getApps() != null && item.getApps().size() > 0) {
            ((TextView) helper.getView(R.id.item_app_name)).setTextColor(Color.parseColor("#000000"));
            if (item.getApps().size() == 1) {
                helper.setText(R.id.item_app_name, item.getApps().get(0).getAppName());
            } else if (item.getApps().size() == 2) {
                helper.setText(R.id.item_app_name, item.getApps().get(0).getAppName() + "," + item.getApps().get(1).getAppName());

            } else if (item.getApps().size() > 2) {
                // With three or more apps, only the first two names are shown plus the total, so
                // five apps A, B, ... give "A,B等5个应用".
                helper.setText(R.id.item_app_name, item.getApps().get(0).getAppName() + "," + item.getApps().get(1).getAppName() + "等" +
                        item.getApps().size() + "个应用");

            }
        } else {
            ((TextView) helper.getView(R.id.item_app_name)).setTextColor(Color.parseColor("#9B9B9B"));
            // Shown in gray when the group has no apps.
            helper.setText(R.id.item_app_name, "该分组下无应用");
        }

    }
}
