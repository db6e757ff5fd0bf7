/*
 * Shows one row per class with its head teacher and its teachers. Each of the two sections
 * switches between an "add" placeholder and a filled view depending on whether the matching list
 * has any entries. Clicks on all four of these layouts are reported through the adapter's
 * child-click listener, so the host can tell which section of which row was tapped.
 */
package net.cylalix.app.eyu.ui.contact_v7.homeSchool.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassHeadTeacherInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.ClassTeacherListInfo;
import net.cylalix.app.eyu.ui.contact_v7.homeSchool.bean.SetEachClassTeacherListInfo;

public class SettingEachClassListAdapter extends BaseQuickAdapter<SetEachClassTeacherListInfo, BaseViewHolder>{

    public SettingEachClassListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SetEachClassTeacherListInfo item) {
        helper.addOnClickListener(R.id.item_layout_add_head_teacher);
        helper.addOnClickListener(R.id.item_layout_add_teacher);
        helper.addOnClickListener(R.id.item_layout_head_teacher);
        helper.addOnClickListener(R.id.item_layout_teacher);
        //班级名称
        helper.setText(R.id.item_class_name, TextUtil.isEmpty(item.getPeriodType()) ? item.getClassName() : item.getPeriodType() + item.getClassName());
        //班主任
        List<ClassHeadTeacherInfo.ResultBean.MemberListBean> headTeacherList = item.getHeadTeacherList();
        // A null list and an empty list are treated alike. Only the first head teacher's name is
        // shown, even when several are set.
        if (headTeacherList != null && headTeacherList.size() > 0) {
            helper.getView(R.id.item_layout_add_head_teacher).setVisibility(View.GONE);
            helper.getView(R.id.item_layout_head_teacher).setVisibility(View.VISIBLE);
            helper.setText(R.id.item_head_teacher_name, headTeacherList.get(0).getName());
        } else {
            helper.getView(R.id.item_layout_add_head_teacher).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_layout_head_teacher).setVisibility(View.GONE);
        }
        //老师
        List<ClassTeacherListInfo.ResultBean.MemberListBean> teacherList = item.getTeacherList();
        // Exactly one of the add layout and the filled layout is visible in each branch, so a
        // recycled row never shows both.
        if (teacherList != null && teacherList.size() > 0) {
            helper.getView(R.id.item_layout_add_teacher).setVisibility(View.GONE);
            helper.getView(R.id.item_layout_teacher).setVisibility(View.VISIBLE);
            // The label takes the last teacher in the list plus the total size, so a list of three
            // shows the last name followed by "等3位老师".
            helper.setText(R.id.item_teacher_name, teacherList.get(teacherList.size() - 1).getName() + "等" + teacherList.size() + "位老师");
        } else {
            helper.getView(R.id.item_layout_add_teacher).setVisibility(View.VISIBLE);
            helper.getView(R.id.item_layout_teacher).setVisibility(View.GONE);
        }
    }
}
