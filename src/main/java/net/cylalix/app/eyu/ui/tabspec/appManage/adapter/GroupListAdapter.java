/*
 * Renders each app group as a card with its name, an edit button and a nested 3-column grid of its
 * apps. Every bind builds a fresh AppListAdapter for the card and adds a footer that opens
 * AddAppActivity for that group. Taps on app cells open AppDetailsActivity with the tapped app's
 * fields as extras. Taps on the edit button go to the host through the outer adapter's child-click
 * listener.
 */
package net.cylalix.app.eyu.ui.tabspec.appManage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.tabspec.appManage.AddAppActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.AppDetailsActivity;
import net.cylalix.app.eyu.ui.tabspec.appManage.bean.GroupListInfo;
import net.cylalix.app.eyu.views.recyclerView.LineRecyclerView;

public class GroupListAdapter extends BaseQuickAdapter<GroupListInfo.DataBean, BaseViewHolder> {
    private Context context;

    public GroupListAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupListInfo.DataBean item) {
        // Edit taps are delivered with the group's position to the host's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.item_group_edit);
        helper.setText(R.id.item_group_name, item.getGroupName());
        LineRecyclerView appListRecyclerView =  helper.getView(R.id.item_app_list);
        appListRecyclerView.setHasFixedSize(true);
        // Scrolling is left to the outer list, so the inner grid does not scroll on its own.
        appListRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);//设置为3列多行
        // Must come before setAdapter so that AppListAdapter.onAttachedToRecyclerView finds the
        // grid and installs its span lookup.
        appListRecyclerView.setLayoutManager(gridLayoutManager);
        // A new adapter and footer are built on every bind, replacing whatever the recycled card
        // showed before.
        AppListAdapter appListAdapter = new AppListAdapter(R.layout.item_app_list, context);
        helper.getView(R.id.item_group_edit).setVisibility(View.VISIBLE);
        LinearLayout footerView =
                (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_add_app, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(context, AddAppActivity.class);
                // The group id and name are read from the item captured for this bind, so the
                // footer always targets the group this card shows.
                intent.putExtra("groupId", item.getGroupId());
                intent.putExtra("groupName", item.getGroupName());
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The footer is not part of the data, so its taps go only through its own listener and
        // never reach onItemClick below.
        appListAdapter.addFooterView(footerView);
        appListRecyclerView.setAdapter(appListAdapter);
        // Data is set after the footer and adapter are in place, and the click listener is
        // attached after that.
        appListAdapter.setNewData(item.getApps());
        appListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(context, AppDetailsActivity.class);
                // The position indexes item.getApps() directly; this matches because the same list
                // was passed to setNewData and the inner adapter has no header.
                intent.putExtra("appId", item.getApps().get(position).getAppId());
                intent.putExtra("appName", item.getApps().get(position).getAppName());
                intent.putExtra("appLogo", item.getApps().get(position).getThumbnailimage());
                intent.putExtra("members", item.getApps().get(position).getMembers());
                intent.putExtra("memberHtml", item.getApps().get(position).getMemberHtml());
                intent.putExtra("visible_range_type", item.getApps().get(position).getType());
                // The members string is sent under both "members" and "visible_range_info".
                intent.putExtra("visible_range_info", item.getApps().get(position).getMembers());
                context.startActivity(intent);
            }
        });
    }
}
