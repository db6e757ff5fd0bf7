/*
 * Shows a mixed list of departments, a header row and people for choosing recipients, and keeps
 * each row's choice in step with the shared ChooseManager singleton. Each row's view type comes
 * from its Organize flags, and convert binds one of three layouts for that type. Tapping a row
 * toggles its choice through revertChoose, which updates the item and the manager, redraws the row
 * and posts "action_choose_change" on the default EventBus. Tapping the lower area of an unchosen
 * department instead opens a deeper screen and passes it the breadcrumb path extended by one
 * TabBean.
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
import net.cylalix.app.eyu.ui.addressbook.adapter.TabBean;
import net.cylalix.app.eyu.ui.app.choose.ChooseManager;
import net.cylalix.app.eyu.ui.app.choose.ManagerGroupActivity;
import net.cylalix.app.eyu.ui.app.choose.ManagerPersonActivity;
import net.cylalix.app.eyu.ui.app.choose.TeacherOrStudentActivity;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.edu.common.imageloader.GlideLoader;
import net.cylalix.edu.common.imageloader.glide.CacheStrategy;

import org.greenrobot.eventbus.EventBus;

public class ManagerGroupAdapter extends BaseMultiItemQuickAdapter<Organize, BaseViewHolder> {
    Activity activity;

    ChooseManager manager;

    /**
     * Breadcrumb path that leads to this list. It is copied, not changed, when drilling into a
     * department, and it must hold at least one entry because the last entry's depth is read.
     */
    ArrayList<TabBean> tabData;

    /**
     * When set, department names lose their last two characters and ids lose their first four
     * before they are shown or passed on.
     */
    boolean isFromTeacher;//从老师组里进去的显示

    /**
     * When set, drilling into a department opens the person screen with type, not another group
     * screen.
     */
    boolean isFromSub;//从单独创建的部门进去，专门点击部门成员单独操作

    /**
     * Sent as the "type" extra to the person and teacher/student screens. It stays -1 unless the
     * six-argument constructor is used.
     */
    int type = -1;

    /**
     * All three constructors register the same three layouts for view types 0, 1 and 2, which
     * match the values getDefItemViewType returns. They differ only in which flags they set.
     */
    public ManagerGroupAdapter(Activity activity, @Nullable List<Organize> data, ArrayList<TabBean> tabData) {
        super(data);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        addItemType(0, R.layout.item_choose_class);//部门显示
        addItemType(1, R.layout.item_notify_head);//顶部标识
        addItemType(2, R.layout.item_some_class);//个人显示
        this.tabData = tabData;
    }

    public ManagerGroupAdapter(Activity activity, @Nullable List<Organize> data, ArrayList<TabBean> tabData, boolean isFromTeacher) {
        super(data);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        addItemType(0, R.layout.item_choose_class);//部门显示
        addItemType(1, R.layout.item_notify_head);//顶部标识
        addItemType(2, R.layout.item_some_class);//个人显示
        this.tabData = tabData;
        this.isFromTeacher = isFromTeacher;
    }

    public ManagerGroupAdapter(Activity activity, @Nullable List<Organize> data, ArrayList<TabBean> tabData, boolean isFromTeacher, int type, boolean isFromSub) {
        super(data);
        this.activity = activity;
        manager = ChooseManager.getInstance();
        addItemType(0, R.layout.item_choose_class);//部门显示
        addItemType(1, R.layout.item_notify_head);//顶部标识
        addItemType(2, R.layout.item_some_class);//个人显示
        this.tabData = tabData;
        this.isFromTeacher = isFromTeacher;
        this.type = type;
        this.isFromSub = isFromSub;
    }

    @Override
    protected int getDefItemViewType(int position) {
        Organize organize = getItem(position);
        // Label wins over person, so an item flagged as both is shown as the header (type 1). An
        // item with neither flag is a department (type 0).
        return organize.isLabel ? 1 : organize.isPerson ? 2 : 0;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Organize item) {
        switch (helper.getItemViewType()) {
            case 0://部门
                // The check icon and the lower area are given opposite selected states, both taken
                // from item.choose.
                helper.getView(R.id.iv_choose).setSelected(item.choose);
                helper.getView(R.id.ll_lower).setSelected(!item.choose);
                if (isFromTeacher) {
                    // Drops the last two characters, so a five-character name shows its first
                    // three. Names must have at least two characters or substring throws.
                    helper.setText(R.id.tv_name, item.organizeName.substring(0, item.organizeName.length() - 2));
                } else {
                    helper.setText(R.id.tv_name, item.organizeName);
                }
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
                        // On a chosen department, the lower area undoes the choice instead of
                        // navigating.
                        if (item.choose) {//删除已选
                            revertChoose(helper, item);
                        } else {
                            Intent intent;
                            // The 年级组 department takes precedence over both flags and always opens
                            // the teacher/student screen with type 2.
                            if ("年级组".equals(item.organizeName)) {
                                intent = new Intent(mContext, TeacherOrStudentActivity.class);
                                intent.putExtra("type", 2);
                            } else if (isFromSub) {
                                intent = new Intent(mContext, ManagerPersonActivity.class);
                                intent.putExtra("type", type);
                            } else if (isFromTeacher){
                                intent = new Intent(mContext, TeacherOrStudentActivity.class);
                                intent.putExtra("subDept", item.deptBeans);
                                intent.putExtra("type", type);
                            } else {
                                intent = new Intent(mContext, ManagerGroupActivity.class);
                            }

                            // Copies the path so the current screen's list is left unchanged; the
                            // new screen gets the old path plus this department.
                            ArrayList<TabBean> datas = new ArrayList<>(tabData);
                            TabBean bean = new TabBean("", "", "", 1, item.organizeName);
                            // Depth is one more than the last breadcrumb's, e.g. a last depth of 1
                            // gives 2. tabData must not be empty.
                            bean.pathLehth = tabData.get(tabData.size() - 1).pathLehth + 1;

                            if (isFromTeacher) {
                                // Strips a four-character prefix from the id, so a ten-character
                                // id keeps its last six. Ids shorter than four characters throw.
                                bean.detpId = item.organizeId.substring(4, item.organizeId.length());
                            } else {
                                bean.detpId = item.organizeId;
                            }

                            // Overrides the computed depth with a fixed 2 for 年级组, whatever the
                            // length of the current path.
                            if ("年级组".equals(item.organizeName)) {
                                bean.pathLehth = 2;
                            }

                            datas.add(bean);
                            intent.putExtra("datas", datas);
                            mContext.startActivity(intent);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                break;
            case 1:
                // The header row always reads 老师, whatever the item's own name is.
                helper.setText(R.id.tv_group, "老师");
                break;
            case 2:
                helper.getView(R.id.ll_lower).setSelected(item.choose);
                // The avatar URL is the head query endpoint followed by the person's id, cached on
                // disk with CacheStrategy.ALL.
                GlideLoader.with(mContext).load(HttpActions.QUERYHEADBYID + item.organizeId).diskCacheStrategy(CacheStrategy.ALL).into((ImageView) helper.getView(R.id.icon));
                // Both the whole row and its lower area toggle the person's choice.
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

    private void revertChoose(BaseViewHolder helper, Organize item) {
        // Flips the flag first and then mirrors it into the shared manager, so a tap on a chosen
        // item removes it and a tap on an unchosen item adds it.
        item.choose = !item.choose;
        if (item.choose) {
            manager.addOrganise(item);
        } else {
            manager.removeOrganize(item);
        }
        // Rebinds only this row, by its current adapter position, so both indicators refresh. The
        // string event tells any subscriber that the choice set changed.
        notifyItemChanged(helper.getAdapterPosition());
        EventBus.getDefault().post("action_choose_change");
    }
}
