/*
 * Each row is a department path given as a list of DataBean: the last entry's name is the heading
 * and the earlier names, joined by "/", form the path line below it.
 */
package net.cylalix.app.eyu.ui.classinfo.adapter;

import android.support.annotation.LayoutRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.classinfo.bean.DeptTreeInfo;

public class DepartmentListAdapter extends BaseQuickAdapter<List<DeptTreeInfo.DataBean>, BaseViewHolder> {
    public DepartmentListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, List<DeptTreeInfo.DataBean> item) {
        // A null or empty list leaves the recycled row showing whatever it held before.
        if(item==null || item.size()<=0) return;
        helper.setText(R.id.tv_name,item.get(item.size()-1).getName());
        StringBuilder stringBuilder=new StringBuilder();
        // For the path [School, Science, Physics], the heading is "Physics" and the loop builds
        // "School/Science/", which the trailing-slash removal turns into "School/Science".
        if(item.size()>1){
            for(int i=0;i<item.size()-1;i++){
                DeptTreeInfo.DataBean wardBen=item.get(i);
                stringBuilder.append(wardBen.getName()).append("/");
            }
            // Safe to drop the last character here because size above 1 means at least one name
            // and slash were appended.
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
        }else{
            // A one-entry path shows the same name as both heading and path line.
            stringBuilder.append(item.get(0).getName());
        }
        helper.setText(R.id.tv_dept_tree,stringBuilder.toString());
    }
}
