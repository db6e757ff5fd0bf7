/*
 * Shows a selectable list of Organize entries in three row layouts: group rows, a fixed header row
 * and person rows. Every selection toggle goes through revertChoose, which flips the item's choose
 * flag, adds or removes the item in the ChooseManager from getInstance, redraws the row and posts
 * "action_choose_change" on the default EventBus. A group row that is not chosen can instead open
 * StudentAndParentActivity with that group's member list. Each click is also reported to
 * SensorsDataAutoTrackHelper.
 */
package net.cylalix.app.eyu.ui.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.entity.OrganizeMember;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.StudentAndParentActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class SomeClassAdapter extends BaseMultiItemQuickAdapter<Organize, BaseViewHolder> {


    Activity activity;
    /**
     * Fetched once in the constructor; revertChoose keeps its contents in step with each item's
     * choose flag.
     */
    ChooseManager manager;
    /**
     * Not shown in any row; it is only forwarded as the className extra when a group is opened.
     */
    String className;

    /**
     * Maps view types 0, 1 and 2 to the group, header and person layouts; these keys must match
     * the values getDefItemViewType returns.
     */
    public SomeClassAdapter(Activity activity, @Nullable List<Organize> data, String className) {
        super(data);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        addItemType(0, R.layout.item_choose_class);
        addItemType(1, R.layout.item_notify_head);
        addItemType(2, R.layout.item_some_class);
        this.className = className;
    }

    @Override
    protected int getDefItemViewType(int position) {
        Organize organize = getItem(position);
        // isLabel wins over isPerson, so an item with both flags set becomes a header (1), and an
        // item with neither becomes a group row (0).
        return organize.isLabel ? 1 : organize.isPerson ? 2 : 0;

    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {
        switch (helper.getItemViewType()) {

            case 0:

                // A name containing either fixed label is cut down to that label, and the parent
                // label is checked first, so a name containing both shows the parent label; any
                // other name is shown whole.
                if (item.organizeName.contains("家长")) {
                    helper.setText(R.id.tv_name, "家长");
                } else if (item.organizeName.contains("学生")) {
                    helper.setText(R.id.tv_name, "学生");
                } else {
                    helper.setText(R.id.tv_name, item.organizeName);
                }


                // A three-member list shows "(3人)"; a null or empty list clears the text so a
                // recycled row keeps no old count.
                if (item.list != null && item.list.size() > 0) {
                    helper.setText(R.id.tv_count, "(" + item.list.size() + "人)");
                } else {
                    helper.setText(R.id.tv_count, "");
                }
                helper.getView(R.id.iv_choose).setSelected(item.choose);
                // Here the lower area's selected state is the inverse of choose, unlike the person
                // row, which uses choose directly.
                helper.getView(R.id.ll_lower).setSelected(item.choose ? false : true);
                // Listeners are set again on every bind because rows are recycled, and each one
                // captures this bind's holder and item.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {

                        revertChoose(helper, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });


                helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Unselected groups open the member list; selected ones are toggled off
                        if (!item.choose) {
                            Intent intent = new Intent(mContext, StudentAndParentActivity.class);
                            // The cast needs item.list to be an ArrayList at runtime, or a
                            // ClassCastException is thrown when the area is tapped.
                            intent.putExtra("datas", (ArrayList<OrganizeMember>) item.list);
                            intent.putExtra("className", className);
                            intent.putExtra("subTitle", item.organizeName);
                            intent.putExtra("organizeId", item.organizeId);
                            intent.putExtra("parentId", item.parentId);
                            intent.putExtra("parentName", item.parentName);

                            mContext.startActivity(intent);
                        } else {
                            revertChoose(helper, item);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }
                });

                break;

            case 1:
                // The header text is fixed and ignores the item's data.
                helper.setText(R.id.tv_group, "老师");
                break;

            case 2:

                helper.getView(R.id.ll_lower).setSelected(item.choose);

                // The avatar URL is the query prefix plus the person's organizeId.
                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.organizeId)
                        .error(R.drawable.ico_user_default_small).diskCacheStrategy(CacheStrategy.ALL)
                        .into((ImageView) helper.getView(R.id.icon));
                // Tapping the whole row or its lower area (below) toggles the person in the same
                // way.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        revertChoose(helper, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                helper.setText(R.id.tv_name, item.organizeName);
                helper.getView(R.id.ll_lower).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        revertChoose(helper, item);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

                break;
        }
    }

    /**
     * Flips choose and adds or removes the item in the manager to match, so the two stay
     * consistent. The row is redrawn at its adapter position read at click time rather than at
     * bind time. The change is then broadcast as a plain String event.
     */
    private void revertChoose(BaseViewHolder helper, Organize item) {
        item.choose = !item.choose;
        if (item.choose) {
            manager.addOrganise(item);
        } else {
            manager.removeOrganize(item);
        }
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("action_choose_change");
    }

}
